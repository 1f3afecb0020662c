package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.DownLogActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The download log: "mmytest" typed in the square's search box opens it; a long press saves it to a file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class DownLogTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Phone phone;

    @Before
    public void startedShell() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        MainFrameActivity.context = null;
        MMYSharedPreferences.getMMYSharedPreferences(RuntimeEnvironment.getApplication())
                .putBoolean("first_install_splash", false).putBoolean("firstEnter", false).commit();
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460011234567890");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 9; robolectric Build/PQ1A)");
        phone = new Phone(RuntimeEnvironment.getApplication(), new PrintStream(log, true, "UTF-8"));
        phone.launchHome();
        phone.pass(6000);
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
    }

    @After
    public void processEnds() {
        if (OkGo.getInstance().getCommonParams() != null) {
            OkGo.getInstance().getCommonParams().clear();
        }
    }

    private String events() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The files the log screen saves, named by the time of saving. */
    private static void savedLogs(File dir, List<File> into) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                savedLogs(f, into);
            } else if (f.getName().matches("\\d{4}年\\d{2}月\\d{2}日 .*秒\\.txt")) {
                into.add(f);
            }
        }
    }

    @Test
    public void mmytestInTheSquaresSearchOpensTheDownloadLogAndALongPressSavesIt() throws Exception {
        phone.topActivity().sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 105));
        phone.pass(1500);
        phone.run(new BufferedReader(new StringReader("type et_search mmytest\nclick tv_searcher\nwait 1")));
        assertTrue(events(), phone.topActivity() instanceof DownLogActivity);

        TextView shown = (TextView) phone.topActivity().findViewById(R.id.tv_down_log);
        String text = shown.getText().toString();
        shown.performLongClick();
        phone.run(new BufferedReader(new StringReader("click 保存\nwait 2")));

        File logDir = new File(Constant.DOWN_FILE_LOG);
        List<File> saved = new ArrayList<>();
        savedLogs(logDir, saved);
        assertEquals(events() + saved, 1, saved.size());
        assertEquals(text, new String(Files.readAllBytes(saved.get(0).toPath()), StandardCharsets.UTF_8));
        assertFalse(events(), events().contains("! crash"));
    }
}
