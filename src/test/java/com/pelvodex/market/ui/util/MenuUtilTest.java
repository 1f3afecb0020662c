package com.pelvodex.market.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MenuUtilTest {

    /** About shows the version and its right button opens the site; exit with no download running tells all to quit. */
    @Test
    public void aboutOpensTheSiteAndExitBroadcastsTheQuit() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        MenuUtil.getInstance().showAbout(activity);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        String version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertTrue(((TextView) about.findViewById(R.id.tv_about_version_code)).getText().toString().endsWith(version));
        about.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        assertFalse(about.isShowing());
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(activity.getString(R.string.about_url), site.getDataString());

        CommonUtil.DownServerManager = null;
        MenuUtil.getInstance().showExitDialog(activity);
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("exit_pelvodex_market", sent.get(sent.size() - 1).getAction());
        assertFalse(exit.isShowing());
    }
}
