package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.telephony.TelephonyManager;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFocusFragment;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.MainNecessaryFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SplashActivity;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class ShellStartTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Phone phone;

    @Before
    public void phoneWithTheAppInstalled() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        // A new process: no shell is running yet (the splash skips its delay when one is).
        MainFrameActivity.context = null;
        // Not the first start: the splash shows the saved picture (the bundled GIF needs the GIF
        // library's native code, which the JVM lacks) and the home page opens no first-start picks.
        MMYSharedPreferences.getMMYSharedPreferences(RuntimeEnvironment.getApplication())
                .putBoolean("first_install_splash", false).putBoolean("firstEnter", false).commit();
        // A phone with a SIM: the home page's recommendation URL is made from the IMSI's first digits.
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460011234567890");
        // Android's runtime always sets the HTTP user agent; the JVM does not.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 9; robolectric Build/PQ1A)");
        phone = new Phone(RuntimeEnvironment.getApplication(), new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void processEnds() {
        // The shell's task wall gives OkGo common parameters; a process's end takes them along.
        if (OkGo.getInstance().getCommonParams() != null) {
            OkGo.getInstance().getCommonParams().clear();
        }
    }

    private String events() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void theLauncherSplashOpensTheShellAfterItsDelay() {
        phone.launchHome();
        assertTrue(events(), phone.topActivity() instanceof SplashActivity);
        Activity splash = phone.topActivity();

        phone.pass(6000);

        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        assertTrue(splash.isFinishing() || splash.isDestroyed());
        assertFalse(events(), events().contains("! crash"));
    }

    @Test
    public void theSplashHandsItsExtrasToTheShellUnderData() {
        MainFrameActivity.WX_bundle = null;
        // As WeChat's return starts the splash.
        phone.launchFromHome(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
                .putExtra("isFormWX", true).putExtra("_wxapi_command_type", 3));
        phone.pass(6000);

        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        assertTrue(MainFrameActivity.WX_bundle.getBoolean("isFormWX"));
        assertEquals(3, MainFrameActivity.WX_bundle.getInt("_wxapi_command_type"));
    }

    private MainFrameActivity startedShell() {
        phone.launchHome();
        phone.pass(6000);
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        return (MainFrameActivity) phone.topActivity();
    }

    @Test
    public void theShellShowsItsBottomTabsAndTheHomePage() {
        MainFrameActivity shell = startedShell();

        for (int tab : new int[] {R.id.app, R.id.game, R.id.search, R.id.manage, R.id.logo}) {
            assertTrue(shell.findViewById(tab).isShown());
        }
        Fragment home = shell.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
        assertTrue(String.valueOf(home), home instanceof MainFocusFragment);
        assertTrue(home.getView().isShown());
        assertFalse(events(), events().contains("! crash"));
    }

    private static void titlesShown(View view, List<String> into) {
        if (view.getId() == R.id.tv_title && view.isShown() && view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                titlesShown(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    @Test
    public void theHomePageListsTheAppsOfTheServersCatalogue() throws Exception {
        MainFrameActivity shell = startedShell();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 10 && titles.isEmpty(); i++) {
            phone.pass(1000);
            titlesShown(shell.getSupportFragmentManager().findFragmentById(R.id.rl_fragment).getView(), titles);
        }
        String catalogue = new String(Files.readAllBytes(Paths.get("stubs/server/data/catalogue.json")),
                StandardCharsets.UTF_8);
        assertFalse(events(), titles.isEmpty());
        for (String title : titles) {
            assertTrue(title, catalogue.contains("\"title\": \"" + title + "\""));
        }
    }
}
