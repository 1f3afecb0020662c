package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.dao.factry.PackageUtilApiFactry;
import com.pelvodex.market.ui.FloatWindowDialog;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.MainHttpSpecialActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.SettingActivity;
import com.pelvodex.market.ui.detection.DetectionActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.talvelor.suptask.dialog.getRecordDialog;
import com.talvelor.suptask.util.BackgroundUtil;
import com.talvelor.suptask.view.components.NativeTaskListActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The shell's side menu (RightView): sign-in and the egg balance, its rows' screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class RightMenuTest {
    @Rule
    public final Shell market = new Shell();
    private MainFrameActivity shell;

    @Before
    public void startedShell() {
        shell = market.start();
    }

    /** The menu's row whose title is text; the menu is opened first. */
    private void openMenu() {
        if (!shell.getSlidingMenu().isMenuShowing()) {
            shell.getSlidingMenu().toggle();
            market.phone.pass(300);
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
        market.phone.topActivity().onBackPressed();
        market.phone.pass(500);
        market.shell();
    }

    @Test
    public void theHomeTitlesMenuIconOpensTheMenu() throws Exception {
        market.listed(R.id.rl_fragment);

        market.script("click title_logo_test", "wait 1");

        assertTrue(market.events(), shell.getSlidingMenu().isMenuShowing());
    }

    @Test
    public void signedOutTheMenuHeaderAsksToSignInWithAPictureAndTheGridsWordsAreLight() {
        openMenu();
        View menu = shell.getSlidingMenu().getMenu();
        assertEquals("登陆/注册", ((TextView) menu.findViewById(R.id.tv_user_name)).getText().toString());
        assertNotNull(menu.findViewById(R.id.iv_logo).getBackground());
        TextView word = (TextView) ((ViewGroup) menu.findViewById(R.id.grid_view)).getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("极速版", word.getText().toString());
        // on the menu's dark grey (#2b2b2b), the word is light
        assertTrue(Integer.toHexString(word.getCurrentTextColor()), Color.luminance(word.getCurrentTextColor()) > 0.5f);
    }

    @Test
    public void signingInFromTheMenuHeaderShowsTheEggBalanceWhenTheMenuOpens() throws Exception {
        shell.getSlidingMenu().toggle();
        market.phone.pass(300);
        shell.getSlidingMenu().getMenu().findViewById(R.id.rl_top).performClick();
        market.phone.pass(1000);
        assertTrue(market.events(), market.phone.topActivity() instanceof EggLoginDialogActivity);

        market.script("type pelvodex_login_dialog_user_name demo", "type pelvodex_login_dialog_password demo123",
                "click pelvodex_login_dialog_login", "wait 3");
        assertTrue(market.events(), market.phone.topActivity() instanceof MainFrameActivity);

        shell.getSlidingMenu().toggle();
        market.phone.pass(2000);
        TextView balance = (TextView) shell.getSlidingMenu().getMenu().findViewById(R.id.tv_user_egg);
        assertEquals("金蛋账户:20", balance.getText().toString());

        // Signed in, the egg zone's task wall first asks for the floating-window permission.
        market.script("click 金蛋专区", "wait 0.5");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(ask), ask instanceof FloatWindowDialog);
        assertTrue(ask.isShowing());

        // The user allows it in the system's settings and comes back: the task wall opens.
        Shell.withText(ask.getWindow().getDecorView(), "Open settings").performClick();
        market.phone.pass(2000);
        assertFalse(market.events() + "\ntop: " + market.phone.topActivity(), ask.isShowing());
        openMenu();
        market.script("click 金蛋专区", "wait 2");
        assertTrue(market.events(), market.phone.topActivity() instanceof NativeTaskListActivity);

        // The wall sees the app in front through the usage stats: it asks for usage access, which the user
        // allows in the system's settings. The stats then name the market, and an app that it opens while
        // that app is in front, until back.
        Dialog usage = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof getRecordDialog).findFirst().orElse(null);
        assertTrue(ShadowDialog.getShownDialogs().toString(), usage != null && usage.isShowing());
        assertFalse(BackgroundUtil.getTopAppQ(shell, shell.getPackageName()));
        market.script("click 我要赚金蛋");
        assertFalse(market.events(), usage.isShowing());
        assertTrue(BackgroundUtil.getTopAppQ(shell, shell.getPackageName()));
        market.script("install stubs/server/data/files/org.sample.chessmaster_60.apk");
        PackageUtilApiFactry.createPackageUtilApi(shell).openAppByPackageName(market.phone.topActivity(), "org.sample.chessmaster");
        market.phone.settle();
        assertTrue(market.events(), BackgroundUtil.getTopAppQ(shell, "org.sample.chessmaster"));
        market.script("back", "wait 2"); // the wall, back in front, loads its tasks again
        assertTrue(market.events(), BackgroundUtil.getTopAppQ(shell, shell.getPackageName()));
        market.assertNoCrash();
    }

    @Test
    public void backWithTheMenuOpenClosesTheMenuOnly() throws Exception {
        openMenu();
        market.script("back");
        assertFalse(shell.getSlidingMenu().isMenuShowing());
        // the home page's back would ask to exit: it did not get the key
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(market.events(), market.phone.topActivity() instanceof MainFrameActivity);
    }

    @Test
    public void theMenuRowsOpenTheirScreens() throws Exception {
        row("设置").performClick();
        market.phone.pass(1000);
        assertTrue(market.events(), market.phone.topActivity() instanceof SettingActivity);
        backToShell();

        // A long press on the feedback row opens the self-check.
        row("反馈").performLongClick();
        market.phone.pass(1000);
        assertTrue(market.events(), market.phone.topActivity() instanceof DetectionActivity);
        backToShell();

        // Clearing the cache asks first; cancelled, nothing is cleared.
        row("清空缓存").performClick();
        market.phone.pass(500);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertNotNull(Shell.withText(ask.getWindow().getDecorView(), shell.getString(R.string.set_clear_message)));
        Shell.withText(ask.getWindow().getDecorView(), "取消").performClick();
        assertFalse(ask.isShowing());

        // The feedback service is a stand-in: the shell stays.
        row("反馈").performClick();
        market.phone.pass(1000);
        assertTrue(market.events(), market.phone.topActivity() instanceof MainFrameActivity);

        openMenu();
        market.script("click 论坛", "wait 1");
        Activity web = market.phone.topActivity();
        assertTrue(market.events(), web instanceof MainHttpSpecialActivity);
        assertEquals("http://bbs.market.example/forum.php?mod=guide&view=hot&mobile=2&f=appmarket",
                shadowOf(Shell.find(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
        backToShell();
        market.assertNoCrash();
    }
}
