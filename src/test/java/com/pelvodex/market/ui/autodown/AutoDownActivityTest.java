package com.pelvodex.market.ui.autodown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.pelvodex.market.ui.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A link pelvodexmarket://autodown?x=<id> (the manifest's filter) hands app <id> to the shell to download. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownActivityTest {

    @Test
    public void theLinkOpensTheShellWithTheDownloadOfItsId() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("pelvodexmarket://autodown?x=2001"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(AutoDownActivity.class.getName(), handler.activityInfo.name);

        AutoDownActivity entry = Robolectric.buildActivity(AutoDownActivity.class,
                link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name)).setup().get();

        Intent shell = shadowOf(entry).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals("2001", shell.getStringExtra("id"));
        assertEquals("auto_down", shell.getStringExtra("auto_down"));
    }
}
