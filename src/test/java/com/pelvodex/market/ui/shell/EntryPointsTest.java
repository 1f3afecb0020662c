package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.IntentFilterActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.PushManagerActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.RunGameCenterActivity;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.receiver.CheckUpdateReceiver;
import com.pelvodex.market.ui.wxapi.WXEntryActivity;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** What other apps and the system send in: WeChat's return, a deep link, a push, a notification tap, the game-center shortcut. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class EntryPointsTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Application app;
    private Phone phone;

    @Before
    public void phoneWithTheAppInstalled() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        MainFrameActivity.context = null;
        app = RuntimeEnvironment.getApplication();
        MMYSharedPreferences.getMMYSharedPreferences(app)
                .putBoolean("first_install_splash", false).putBoolean("firstEnter", false).commit();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSubscriberId("460011234567890");
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 9; robolectric Build/PQ1A)");
        phone = new Phone(app, new PrintStream(log, true, "UTF-8"));
    }

    @After
    public void processEnds() {
        // The shortcut's flag lives as long as the process.
        MainFrameActivity.isFirstRunGameCenter = false;
        if (OkGo.getInstance().getCommonParams() != null) {
            OkGo.getInstance().getCommonParams().clear();
        }
    }

    private String events() {
        return new String(log.toByteArray(), StandardCharsets.UTF_8);
    }

    private MainFrameActivity startedShell() {
        phone.launchHome();
        phone.pass(6000);
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        return (MainFrameActivity) phone.topActivity();
    }

    private void detailOf(String id) {
        Activity top = phone.topActivity();
        assertTrue(events(), top instanceof ShowAppActivity);
        assertEquals(id, ((News) top.getIntent().getSerializableExtra("news")).getId());
        assertFalse(events(), events().contains("! crash"));
    }

    @Test
    public void weChatsRequestReturnsThroughTheSplashToTheShell() {
        MainFrameActivity.WX_bundle = null;
        phone.launchFromHome(new Intent(app, WXEntryActivity.class).putExtra("_wxapi_command_type", 3));
        phone.pass(6000);

        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        assertTrue(MainFrameActivity.WX_bundle.getBoolean("isFormWX"));
        assertEquals(3, MainFrameActivity.WX_bundle.getInt("_wxapi_command_type"));
    }

    @Test
    public void aDeepLinkStartsTheMarketAndOpensTheAppsDetail() {
        phone.launchFromHome(new Intent(app, IntentFilterActivity.class).putExtra("type", 1).putExtra("id", "2005"));
        phone.pass(9000);

        detailOf("2005");
    }

    @Test
    public void aPushForAnAppOpensItsDetailInTheRunningMarket() {
        startedShell();
        phone.launchFromHome(new Intent(app, PushManagerActivity.class)
                .putExtra("type", "1").putExtra("action", "1").putExtra("id", "1004"));
        phone.pass(4000);

        detailOf("1004");
    }

    @Test
    public void tappingTheUpdateNotificationOpensTheInstalledAppsOfTheManageTab() throws Exception {
        MainFrameActivity shell = startedShell();
        MyAppInfo update = new MyAppInfo();
        update.setAppName("Chess Master");
        update.setPackageName("org.sample.chessmaster");
        CheckUpdateReceiver.sendNotify(app, Collections.singletonList(update), 1);

        phone.run(new BufferedReader(new StringReader("tapnotification 1\nwait 2")));

        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.rl_fragment);
        assertEquals("MainBottomManageFragment", shown.getClass().getSimpleName());
        assertFalse(events(), events().contains("! crash"));
    }

    @Test
    public void theGameCenterShortcutOpensTheSquare() {
        MainFrameActivity shell = startedShell();
        phone.launchFromHome(new Intent(app, RunGameCenterActivity.class));
        phone.pass(2000);

        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
        Fragment shown = shell.getSupportFragmentManager().findFragmentById(R.id.rl_new_fragment);
        assertEquals("MainBottomSquareFragment", shown.getClass().getSimpleName());
        assertFalse(events(), events().contains("! crash"));
    }
}
