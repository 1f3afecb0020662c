package com.pelvodex.market.ui.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.market.ui.NotifyManager;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateReceiverTest {

    /** An installed app that the catalogue has newer: the lists hear of it and a notification offers the update. */
    @Test
    public void anAddedPackageIsBroadcastAndItsUpdateNotified() throws Exception {
        TestServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo old = new PackageInfo();
        old.packageName = "org.sample.quicknotes";
        old.versionCode = 3;
        old.versionName = "0.3";
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = old.packageName;
        old.applicationInfo.sourceDir = app.getApplicationInfo().sourceDir;
        old.applicationInfo.nonLocalizedLabel = "Quick Notes";
        shadowOf(app.getPackageManager()).installPackage(old);

        shadowOf(app.getPackageManager()).setApplicationIcon(old.packageName, new ColorDrawable(Color.GREEN));
        new CheckUpdateReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.sample.quicknotes")));

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("mmy_package_added", sent.get(sent.size() - 2).getAction());
        assertEquals("org.sample.quicknotes", sent.get(sent.size() - 2).getStringExtra("packageName"));
        assertEquals("install", sent.get(sent.size() - 1).getAction());
        assertEquals("org.sample.quicknotes", sent.get(sent.size() - 1).getStringExtra("pkgName"));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 400 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(shadowOf(n).getContentTitle().toString().contains("Quick Notes"));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifyManager.class.getName(), open.getComponent().getClassName());
    }
}
