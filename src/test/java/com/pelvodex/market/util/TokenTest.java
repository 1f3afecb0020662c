package com.pelvodex.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    /** A phone with no token anywhere asks v16/common/token.php for one and keeps it in the preferences and on the card. */
    @Test
    public void aFirstStartFetchesTheTokenAndKeepsItInPreferencesAndOnTheCard() throws Exception {
        TestServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = MMYkeyManager.class.getDeclaredField("mMaYiKeyManager");
        instance.setAccessible(true);
        instance.set(null, null);
        // the settings object lives as long as the process; each test is a new start
        java.lang.reflect.Field settingsInstance = com.pelvodex.market.util.MMYSharedPreferences.class.getDeclaredField("instance");
        settingsInstance.setAccessible(true);
        settingsInstance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        UserBean user = UserBean.getInstance(app);
        user.setMayiKey(null);

        MMYkeyManager.getInstance(app, user).exeLoadMaYiKey();
        for (int i = 0; i < 200 && user.getMayiKey() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        String token = user.getMayiKey();
        assertTrue(token != null && token.length() > 0);
        assertEquals(token, MMYSharedPreferences.getMMYSharedPreferences(app).getString("mmy_user_sdcard_mayi_key", null));
        File onCard = new File(Environment.getExternalStorageDirectory() + "/system/android/data/ini.dat");
        assertEquals(token, new String(Files.readAllBytes(onCard.toPath())));
    }
}
