package com.evdebex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.pelvodex.market.ui.autodown.service.AutoDownService;
import com.pelvodex.market.util.MMYSharedPreferences;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowProcess;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nativeSearchFindsTheFilesWhoseWholeNameMatchesUnderTheFolder() throws Exception {
        File root = folder.getRoot();
        new File(root, "games/new").mkdirs();
        for (String name : new String[] {"a.apk", "games/游戏 1.apk", "games/new/b_2.apk", "c.mpk",
                "games/x.apk.bak", "games/.hidden.apk", "games/D.APK"}) {
            new File(root, name).createNewFile();
        }

        String[] apks = NativeManager.getSearchFile(root.getPath(), "[一-龥_a-z0-9A-Z -]*\\.apk");
        String[] mpks = NativeManager.getSearchFile(root.getPath() + "/", "[一-龥_a-z0-9A-Z -]*\\.[m]pk");
        Arrays.sort(apks);

        assertArrayEquals(new String[] {root + "/a.apk", root + "/games/new/b_2.apk", root + "/games/游戏 1.apk"}, apks);
        assertArrayEquals(new String[] {root + "/c.mpk"}, mpks);
        assertEquals(0, NativeManager.getSearchFile(root + "/none", ".*").length);
    }

    @Test
    public void killAllProcessesKillsTheSavedProcessesAndSchedulesTheAutoDownService() {
        Context context = RuntimeEnvironment.getApplication();
        MMYSharedPreferences.getMMYSharedPreferences(context).putInt("market_pid", 4001)
                .putInt("uninstall_pid", 4002).putInt("uninstall_two_pid", 4003).commit();
        long before = System.currentTimeMillis();

        NativeManager.killAllProcesses(context);

        assertTrue(ShadowProcess.wasKilled(4001));
        assertTrue(ShadowProcess.wasKilled(4002));
        assertTrue(ShadowProcess.wasKilled(4003));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime - before >= 400 && alarm.triggerAtTime - before <= 6100);
        Intent intent = ((ShadowPendingIntent) shadowOf(alarm.operation)).getSavedIntent();
        assertEquals(AutoDownService.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("type", 0));
    }
}
