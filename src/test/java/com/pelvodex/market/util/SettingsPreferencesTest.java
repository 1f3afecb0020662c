package com.pelvodex.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferencesTest {

    @Before
    public void freshProcess() throws Exception {
        // the settings object lives as long as the process; each test is a new start
        Field instance = MMYSharedPreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void processEnds() throws Exception {
        freshProcess(); // a later test class gets no settings object of these starts
    }

    @Test
    public void firstStartWritesDefaultsAndAChangedSettingReachesPrefsAndTheSdBackup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MMYSharedPreferences settings = MMYSharedPreferences.getMMYSharedPreferences(app);

        assertTrue(settings.getBoolean(MMYSharedPreferences.SETTING_CACHE, false));
        assertFalse(settings.getBoolean(MMYSharedPreferences.SETTING_AUTO_INSTALL, true));
        assertEquals(MMYSharedPreferences.DEFAULT_DOWN_TIP_SIZE,
                settings.getInt(MMYSharedPreferences.SETTING_DOWN_TIP_SIZE, -1));

        settings.putBoolean(MMYSharedPreferences.SETTING_AUTO_INSTALL, true)
                .putInt(MMYSharedPreferences.SETTING_DOWN_TIP_SIZE, 20);
        settings.commit();

        SharedPreferences stored = app.getSharedPreferences(MMYSharedPreferences.FILE_NAME, Context.MODE_PRIVATE);
        assertTrue(stored.getBoolean(MMYSharedPreferences.SETTING_AUTO_INSTALL, false));
        assertEquals(20, stored.getInt(MMYSharedPreferences.SETTING_DOWN_TIP_SIZE, -1));

        File backup = new File(Environment.getExternalStorageDirectory(), "pelvodex/alreadyIntstall/user_info.xml");
        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(backup)) {
            saved.loadFromXML(in);
        }
        assertEquals("true", saved.getProperty(MMYSharedPreferences.SETTING_AUTO_INSTALL));
        assertEquals("20", saved.getProperty(MMYSharedPreferences.SETTING_DOWN_TIP_SIZE));
    }

    /** Reinstalled (no prefs yet) with a backup on the card: the first start reads the backed-up settings. */
    @Test
    public void aFirstStartReadsTheSdBackup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        writeBackup(MMYSharedPreferences.SETTING_AUTO_INSTALL, "true");

        MMYSharedPreferences settings = MMYSharedPreferences.getMMYSharedPreferences(app);

        assertTrue(settings.getBoolean(MMYSharedPreferences.SETTING_AUTO_INSTALL, false));
    }

    /** A later start's commit keeps what the backup held before, not only this session's settings. */
    @Test
    public void aLaterStartsCommitKeepsTheBackedUpSettings() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MMYSharedPreferences.getMMYSharedPreferences(app);
        File backup = writeBackup(MMYSharedPreferences.SETTING_PUSH, "false");
        freshProcess();

        MMYSharedPreferences.getMMYSharedPreferences(app).putBoolean(MMYSharedPreferences.SETTING_AUTO_INSTALL, true).commit();

        Properties saved = new Properties();
        try (FileInputStream in = new FileInputStream(backup)) {
            saved.loadFromXML(in);
        }
        assertEquals("false", saved.getProperty(MMYSharedPreferences.SETTING_PUSH));
        assertEquals("true", saved.getProperty(MMYSharedPreferences.SETTING_AUTO_INSTALL));
    }

    /** After a reinstall (no preferences yet) the settings come back from the card's backup. */
    @Test
    public void aReinstallRestoresTheSettingsFromTheSdBackup() throws Exception {
        writeBackup(MMYSharedPreferences.SETTING_AUTO_INSTALL, "true");
        Field instance = PreferenceStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        assertTrue(PreferenceStore.getInstance(RuntimeEnvironment.getApplication())
                .getBoolean(MMYSharedPreferences.SETTING_AUTO_INSTALL, false));
    }

    private static File writeBackup(String key, String value) throws Exception {
        File backup = new File(Environment.getExternalStorageDirectory(), "pelvodex/alreadyIntstall/user_info.xml");
        backup.getParentFile().mkdirs();
        Properties p = new Properties();
        p.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(backup)) {
            p.storeToXML(out, "mmydata");
        }
        return backup;
    }
}
