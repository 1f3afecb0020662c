package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.MainHttpSpecialActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SettingActivity;
import com.pelvodex.market.ui.detection.DetectionActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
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

/** The shell's side menu (RightView): sign-in and the egg balance, its rows' screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class RightMenuTest {
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private Phone phone;
    private MainFrameActivity shell;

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
        shell = (MainFrameActivity) phone.topActivity();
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

    /** The menu's row whose title is text; the menu is opened first. */
    private void openMenu() {
        if (!shell.getSlidingMenu().isMenuShowing()) {
            shell.getSlidingMenu().toggle();
            phone.pass(300);
        }
    }

    private View row(String text) {
        openMenu();
        ViewGroup rows = (ViewGroup) shell.getSlidingMenu().getMenu().findViewById(R.id.la_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = (TextView) rows.getChildAt(i).findViewById(R.id.tv_title);
            if (title.getText().toString().equals(text)) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private void backToShell() {
        phone.topActivity().onBackPressed();
        phone.pass(500);
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);
    }

    @Test
    public void signingInFromTheMenuHeaderShowsTheEggBalanceWhenTheMenuOpens() throws Exception {
        shell.getSlidingMenu().toggle();
        phone.pass(300);
        shell.getSlidingMenu().getMenu().findViewById(R.id.rl_top).performClick();
        phone.pass(1000);
        assertTrue(events(), phone.topActivity() instanceof EggLoginDialogActivity);

        script("type pelvodex_login_dialog_user_name demo", "type pelvodex_login_dialog_password demo123",
                "click pelvodex_login_dialog_login", "wait 3");
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);

        shell.getSlidingMenu().toggle();
        phone.pass(2000);
        TextView balance = (TextView) shell.getSlidingMenu().getMenu().findViewById(R.id.tv_user_egg);
        assertEquals("金蛋账户:20", balance.getText().toString());
        assertFalse(events(), events().contains("! crash"));
    }

    @Test
    public void theMenuRowsOpenTheirScreens() throws Exception {
        row("设置").performClick();
        phone.pass(1000);
        assertTrue(events(), phone.topActivity() instanceof SettingActivity);
        backToShell();

        // A long press on the feedback row opens the self-check.
        row("反馈").performLongClick();
        phone.pass(1000);
        assertTrue(events(), phone.topActivity() instanceof DetectionActivity);
        backToShell();

        // The feedback service is a stand-in: the shell stays.
        row("反馈").performClick();
        phone.pass(1000);
        assertTrue(events(), phone.topActivity() instanceof MainFrameActivity);

        openMenu();
        script("click 论坛", "wait 1");
        Activity web = phone.topActivity();
        assertTrue(events(), web instanceof MainHttpSpecialActivity);
        assertEquals("http://bbs.market.example/forum.php?mod=guide&view=hot&mobile=2&f=appmarket",
                shadowOf(findWebView(web.getWindow().getDecorView())).getLastLoadedUrl());
        backToShell();
        assertFalse(events(), events().contains("! crash"));
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
