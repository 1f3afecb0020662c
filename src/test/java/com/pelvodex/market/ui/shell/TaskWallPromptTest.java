package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.FloatWindowDialog;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.SignIn;
import com.talvelor.suptask.util.ServiceStatusUtils;
import com.talvelor.suptask.view.adapter.HistoryTaskAdapter;
import com.talvelor.suptask.view.components.DetectionService;
import com.talvelor.suptask.view.components.NativeTaskListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The task wall (side menu and jump 125): the floating-window permission asked for, then the wall opened; an
 * install-and-play task taken, its app installed and played in front until its eggs are credited.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class TaskWallPromptTest {
    @Rule
    public final Shell market = new Shell().downloading();

    @After
    public void resetOverlay() {
        ShadowSettings.setCanDrawOverlays(false);
    }

    @Test
    public void openAsksForTheOverlayPermissionAndClosesOnceItIsGranted() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        FloatWindowDialog dialog = new FloatWindowDialog(activity);
        dialog.show();

        dialog.findViewById(R.id.tv_go_to_open).performClick();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertTrue(dialog.isShowing());

        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();

        assertFalse(dialog.isShowing());
        assertEquals("开启权限成功，去做任务吧~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstallAndPlayTaskPlayedInFrontEarnsItsEggsAndIsListedDone() throws Exception {
        ShadowSettings.setCanDrawOverlays(true); // allowed before (the prompt above)
        SignIn.as("demo", "demo123");
        MainFrameActivity shell = market.start();
        market.script("click title_logo_test", "wait 1", "click 金蛋专区", "wait 3");
        market.waitFor(NativeTaskListActivity.class, 3);
        // The wall asks for usage access, through which it sees the app in front.
        market.script("click 我要赚金蛋", "wait 1");
        assertTrue(market.events(), market.events().contains("* usage access settings: the user allows"));

        market.script("click \"Chat Circle\"", "wait 3", "click 下载安装", "wait 5");
        assertTrue(market.events(), market.events().contains("* Chat Circle (org.sample.chatcircle/"));
        // the wall sees its countdown service run (it starts no second one when the app is opened again)
        assertTrue(ServiceStatusUtils.isServiceRunning(shell, DetectionService.class.getName()));
        // The user plays it for its 30 seconds, then comes back: the host hears of the eggs.
        market.script("wait 40", "back", "wait 2");
        assertTrue(market.events(), ShadowToast.showedToast("成功获得了3金蛋"));

        // Back to the wall by the page's own back icon.
        market.script("click iv_left_icon", "wait 1", "click 我的任务", "wait 3");
        RecyclerView history = market.phone.topActivity().findViewById(com.talvelor.suptask.R.id.recycle_running_task);
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(HistoryTaskAdapter.TYPE_TASK_COMPLETED, history.getAdapter().getItemViewType(0));
        assertEquals("Chat Circle", ((TextView) history.getChildAt(0)
                .findViewById(com.talvelor.suptask.R.id.tv_title_task_completed)).getText().toString());

        // The eggs are in the user's market account.
        market.script("click img_back_native", "wait 1");
        market.waitFor(MainFrameActivity.class, 1);
        shell.getSlidingMenu().toggle();
        market.phone.pass(2000);
        assertEquals("金蛋账户:23", ((TextView) shell.getSlidingMenu().getMenu().findViewById(R.id.tv_user_egg)).getText().toString());
        market.assertNoCrash();
    }
}
