package com.pelvodex.market.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvodex.market.ui.util.view.CenteredDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void applicationFromManifestOpensAScreenFromItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CrashApplication);
        assertSame(RuntimeEnvironment.getApplication(), CrashApplication.crashApplication);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CenteredDialog dialog = new CenteredDialog(activity, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, R.layout.waiting_dialog, R.style.dialogstyle);
        ((TextView) dialog.findViewById(R.id.dialog_content_text)).setText("Loading");
        dialog.show();

        assertTrue(dialog.isShowing());
        assertEquals("Loading", ((TextView) dialog.findViewById(R.id.dialog_content_text)).getText().toString());
        assertEquals(0x7f030118, R.layout.waiting_dialog);
    }
}
