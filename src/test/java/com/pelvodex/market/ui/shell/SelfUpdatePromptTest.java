package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.NotificationActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.MD5Util;
import com.pelvodex.stubserver.TestServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The market's self-update prompt, as UpdateAppService opens it: the message, then the new build downloaded, checked and handed to the installer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class SelfUpdatePromptTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Application app;
    private Phone phone;

    @Before
    public void phone() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        // A new process: no shell is running.
        MainFrameActivity.context = null;
        app = RuntimeEnvironment.getApplication();
        // A phone with its SD card in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        phone = new Phone(app, new PrintStream(log, true, "UTF-8"));
    }

    private String events() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private Activity prompt(String md5) {
        phone.launchFromHome(new Intent(app, NotificationActivity.class)
                .putExtra("link", "http://down.market.example/files/org.sample.quicknotes_12.apk")
                .putExtra("message", "<b>1.2.0</b> is out")
                .putExtra("serverMD5", md5));
        Activity prompt = phone.topActivity();
        assertTrue(events(), prompt instanceof NotificationActivity);
        assertEquals("1.2.0 is out", ((TextView) prompt.findViewById(R.id.updateMessage)).getText().toString());
        return prompt;
    }

    @Test
    public void updateNowDownloadsTheBuildChecksItsMd5AndHandsItToTheInstaller() throws Exception {
        Activity prompt = prompt("168293f4e4b21b6f1702db525042d707");
        prompt.findViewById(R.id.updateMarkerButton).performClick();
        for (int i = 0; i < 15 && !(prompt.isFinishing() || prompt.isDestroyed()); i++) {
            phone.pass(1000);
        }

        // The prompt closes only once the downloaded build has passed its MD5 check and gone to the installer.
        assertTrue(events(), prompt.isFinishing() || prompt.isDestroyed());
        File build = new File(Constant.DOWN_FILE_APK, "168293f4e4b21b6f1702db525042d707.apk");
        assertEquals("168293f4e4b21b6f1702db525042d707", MD5Util.GetFileMD5(build).toLowerCase());
        assertFalse(events(), events().contains("! crash"));
    }

    @Test
    public void laterClosesThePrompt() {
        Activity prompt = prompt("168293f4e4b21b6f1702db525042d707");
        prompt.findViewById(R.id.cancelMarkerButton).performClick();
        phone.pass(500);

        assertTrue(prompt.isFinishing() || prompt.isDestroyed());
        assertFalse(events(), events().contains("package-archive"));
    }
}
