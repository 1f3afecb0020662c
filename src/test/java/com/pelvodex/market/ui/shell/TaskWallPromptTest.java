package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.pelvodex.market.ui.FloatWindowDialog;
import com.pelvodex.market.ui.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The task wall's prompt (side menu and jump 125): the floating-window permission asked for, then the wall opened. */
@RunWith(RobolectricTestRunner.class)
public class TaskWallPromptTest {

    @After
    public void resetOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void openAsksForTheOverlayPermissionAndClosesOnceItIsGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FloatWindowDialog dialog = new FloatWindowDialog(activity);
        dialog.show();

        dialog.findViewById(R.id.tv_go_to_open).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertTrue(dialog.isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();

        assertFalse(dialog.isShowing());
        assertEquals("开启权限成功，去做任务吧~", ShadowToast.getTextOfLatestToast());
    }
}
