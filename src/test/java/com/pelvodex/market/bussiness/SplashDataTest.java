package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.pelvodex.market.bussiness.factory.SplashManagerFactory;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplashDataTest {

    /** The splash job fetches startupscreen/screen.php, stores each picture under its date and names the newest one that is due. */
    @Test
    public void theSplashPictureIsStoredAndTheDueOneIsNamedInTheSettings() throws Exception {
        TestServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the settings object lives as long as the process; each test is a new start
        java.lang.reflect.Field settingsInstance = com.pelvodex.market.util.MMYSharedPreferences.class.getDeclaredField("instance");
        settingsInstance.setAccessible(true);
        settingsInstance.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        MMYSharedPreferences settings = MMYSharedPreferences.getMMYSharedPreferences(app);

        SplashManagerFactory.getSplashManager().loadSplashData(app);
        // The job puts the name on the shared editor; the program's next commit stores it.
        for (int i = 0; i < 200 && settings.getString("splash_pic", null) == null; i++) {
            Thread.sleep(50);
            settings.commit();
        }

        assertEquals("1764547200", settings.getString("splash_pic", null));
        assertTrue(new File(Constant.DOWN_FILE_SPLASH, "1764547200.png").length() > 0);
    }
}
