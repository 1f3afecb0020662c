package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.NotifyManager;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SettingActivity;
import com.pelvodex.market.ui.util.receiver.CheckUpdateReceiver;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.MyAppInfo;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** SettingActivity's switches: saved when the screen stops, obeyed by their readers; the root switch asks the device. */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchesTest {
    private Application app;
    private MMYSharedPreferences prefs;

    @Before
    public void firstStartDefaults() {
        app = RuntimeEnvironment.getApplication();
        prefs = MMYSharedPreferences.getMMYSharedPreferences(app);
        prefs.restSettingData();
    }

    /** Taps the switch row at index (the order of SettingActivity.dataKey), then leaves the screen. */
    private ActivityController<SettingActivity> tapRow(int index) {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        LinearLayout rows = (LinearLayout) settings.get().findViewById(R.id.setting_top_layout);
        rows.getChildAt(index).performClick();
        return settings;
    }

    private int updateNotificationsAfterACheck() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        MyAppInfo app1 = new MyAppInfo();
        app1.setAppName("Chess Master");
        app1.setPackageName("org.sample.chessmaster");
        CheckUpdateReceiver.sendNotify(app, Collections.singletonList(app1), 1);
        return shadowOf(nm).getAllNotifications().size();
    }

    @Test
    public void theUpdateTipSwitchIsSavedAndTheUpdateCheckObeysIt() {
        assertEquals(1, updateNotificationsAfterACheck());

        tapRow(1).pause().stop();
        assertFalse(prefs.getBoolean("isTipUpdateNotify", true));
        assertEquals(0, updateNotificationsAfterACheck());

        tapRow(1).pause().stop();
        assertTrue(prefs.getBoolean("isTipUpdateNotify", false));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, updateNotificationsAfterACheck());
        assertEquals(NotifyManager.class.getName(), shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent)
                .getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theHeadersBackHasItsWordAndClosesTheScreen() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Button back = (Button) settings.findViewById(R.id.btn_header_back);
        assertFalse(back.getText().toString().isEmpty());
        back.performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void theRootSwitchAsksTheDeviceAndStaysOffWithoutRoot() {
        ActivityController<SettingActivity> settings = tapRow(6);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        Shell.withText(ask.getWindow().getDecorView(), "确定").performClick();
        settings.pause().stop();

        assertFalse(ask.isShowing());
        assertFalse(prefs.getBoolean("isOpenRoot", true));
        assertTrue(prefs.getBoolean("isRoot", false));
    }

    @Test
    public void restoringTheDefaultsAsksFirstAndTurnsASwitchBack() {
        ActivityController<SettingActivity> settings = tapRow(1);
        settings.get().findViewById(R.id.setting_reset_button).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());

        Shell.withText(ask.getWindow().getDecorView(), "确定").performClick();
        settings.pause().stop();

        assertTrue(prefs.getBoolean("isTipUpdateNotify", false));
    }
}
