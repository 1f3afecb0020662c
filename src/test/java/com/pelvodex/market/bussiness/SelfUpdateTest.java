package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.pelvodex.market.bussiness.ebo.async.AsyncCheckUpdateImpl;
import com.pelvodex.market.bussiness.ebo.reveiver.AlarmServiceReveiver;
import com.pelvodex.market.bussiness.ebo.service.UpdateAppService;
import com.pelvodex.market.ui.NotificationActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {

    /**
     * The settings screen's "check for updates" on an older market: the service asks /update/, checks that the
     * link it gets is an APK, posts the update notification and opens the update screen with the link, which
     * downloads the new APK.
     */
    @Test
    public void anOlderMarketIsOfferedTheNewApkByNotificationAndUpdateScreen() throws Exception {
        TestServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;

        AsyncCheckUpdateImpl.getInstance().exeCheckMarketUpdateService(app, UpdateAppService.UPDATE_TYPE_USER);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdateAppService.class, start).create().startCommand(0, 1);

        Intent opened = null;
        for (int i = 0; i < 300 && opened == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("the update screen opens", opened);
        assertEquals(NotificationActivity.class.getName(), opened.getComponent().getClassName());
        String link = opened.getStringExtra("link");
        assertTrue(link, link.endsWith(".apk"));
        assertEquals(32, opened.getStringExtra("serverMD5").length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID);
        assertNotNull("the update is notified", n);
        assertEquals(link, shadowOf(n.contentIntent).getSavedIntent().getStringExtra("link"));

        // "update now" on that screen downloads the APK, checks its MD5 and hands it to the installer
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A phone's storage path never changes: the paths the code keeps from its first use, and the
        // provider's roots, are those of this test's storage.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constant.SDCARD));
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, opened).setup().get();
        screen.findViewById(R.id.updateMarkerButton).performClick();
        Intent install = null;
        for (int i = 0; i < 300 && install == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            install = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull("the installer is asked", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /**
     * The alarm's automatic check: the update is only notified (no screen opens), and the next alarm within the
     * check interval does not ask the server again.
     */
    @Test
    public void theAlarmsCheckOnlyNotifiesAndWaitsForTheInterval() throws Exception {
        TestServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // the settings object lives as long as the process; this test is a new start with no check made yet
        Field settings = MMYSharedPreferences.class.getDeclaredField("instance");
        settings.setAccessible(true);
        settings.set(null, null);

        new AlarmServiceReveiver().onReceive(app, new Intent());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateAppService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(UpdateAppService.class, start).create().startCommand(0, 1);
        for (int i = 0; i < 300 && shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the update is notified", shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID));
        assertNull("no screen opens by itself", shadowOf(app).getNextStartedActivity());

        nm.cancelAll();
        UpdateAppService again = Robolectric.buildService(UpdateAppService.class, start).create().startCommand(0, 2).get();
        for (int i = 0; i < 100 && !shadowOf(again).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(again).isStoppedBySelf());
        for (int i = 0; i < 30 && shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID) == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(nm).getNotification(UpdateAppService.UPDATE_NF_ID));
    }

    /** The settings screen's "check for updates" while the update server can't be reached: the user is told. */
    @Test
    public void aUsersCheckThatCannotReachTheServerSaysSo() throws Exception {
        TestServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        AsyncCheckUpdateImpl.getInstance().exeCheckMarketUpdateService(app, UpdateAppService.UPDATE_TYPE_USER);
        Intent start = shadowOf(app).getNextStartedService();
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            Robolectric.buildService(UpdateAppService.class, start).create().startCommand(0, 1);
            for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertEquals("软件检测升级失败：网络连接异常，请稍后重试!", ShadowToast.getTextOfLatestToast());
    }
}
