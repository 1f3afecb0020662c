package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.MainNecessaryFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SplashActivity;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Back through UiStackManager's pages to the home page, where it asks before the market exits; the restart action. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class BackAndExitTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Phone phone;

    @Before
    public void phoneWithTheAppInstalled() throws Exception {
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

    private void script(String... commands) throws Exception {
        phone.run(new BufferedReader(new StringReader(String.join("\n", commands))));
    }

    @Test
    public void backLeavesAPageForTheHomePageWhereItAsksBeforeTheMarketExits() throws Exception {
        phone.launchHome();
        phone.pass(6000);
        MainFrameActivity shell = (MainFrameActivity) phone.topActivity();
        shell.sendBroadcast(new Intent("mmy_choose_jump").putExtra("jumpType", 114));
        phone.pass(1000);
        Fragment page = shell.getSupportFragmentManager().findFragmentById(R.id.rl_new_fragment);
        assertTrue(String.valueOf(page), page instanceof MainNecessaryFragment);

        script("back", "wait 1");
        assertFalse(shell.findViewById(R.id.rl_new_fragment).isShown());
        assertTrue(shell.findViewById(R.id.rl_fragment).isShown());

        script("back", "wait 0.5", "click 再逛会", "wait 0.5");
        assertFalse(shell.isFinishing());

        script("back", "wait 0.5", "click 好,拜拜", "wait 0.5");
        assertTrue(events(), shell.isFinishing() || shell.isDestroyed());
        assertFalse(events(), events().contains("! crash"));
    }

    @Test
    public void aPageLeftWithoutItsActivityRestartsTheMarket() {
        assertNull(new MainNecessaryFragment().getMyActivity());
        phone.pass(500);
        assertTrue(events(), phone.topActivity() instanceof SplashActivity);
        phone.pass(6000);
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
    }
}
