package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggConstants;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The egg area (jump 102): the apps that pay eggs, listed from the egg list. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class EggAreaFragmentTest {
    @Rule
    public final Shell market = new Shell();

    @Before
    public void freshServer() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    @Test
    public void listsTheAppsThatPayEggs() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggAreaRightFragment area = new EggAreaRightFragment();
        area.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commitNow();

        ExpandableListView list = (ExpandableListView) host.findViewById(R.id.pelvodex_golden_eggs_listview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter apps = list.getExpandableListAdapter();
        int rows = 0;
        for (int g = 0; g < apps.getGroupCount(); g++) {
            for (int c = 0; c < apps.getChildrenCount(g); c++) {
                News app = (News) apps.getChild(g, c);
                if (app.getGoldenEggs() != null && Integer.parseInt(app.getGoldenEggs()) > 0) {
                    rows++;
                }
            }
        }
        assertTrue(rows > 0);
    }

    @Test
    public void theWhyTipOpensTheIntroAndGoes() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggAreaRightFragment area = new EggAreaRightFragment();
        area.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commitNow();

        View tip = host.findViewById(R.id.iv_why_golden_eggs_content);
        waitFor(() -> tip.isShown() && tip.getHeight() > 0);
        tip.performClick();
        assertEquals(EggIntroduceGoldEggActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertFalse(tip.isShown());
    }

    @Test
    public void anEggAppWithTasksOpensItsTaskList() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A signed-in user (the demo account).
        UserBean user = UserBean.getInstance(host);
        user.setUid("10001");
        user.setName("demo");
        user.setState("1");
        EggAreaRightFragment area = new EggAreaRightFragment();
        area.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commitNow();
        ExpandableListView list = (ExpandableListView) host.findViewById(R.id.pelvodex_golden_eggs_listview);
        waitFor(() -> list.getExpandableListAdapter() != null);

        // Block Puzzle has a task in eggs.json: its row opens the task page.
        ExpandableListAdapter apps = list.getExpandableListAdapter();
        int row = 0;
        while (!"a2001".equals(((News) apps.getChild(0, row)).getAppid())) {
            row++;
        }
        list.expandGroup(0);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, row)), 0);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(JobActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("a2001", ((News) started.getSerializableExtra("news")).getAppid());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-hdpi") // the run's phone: the row's button fits the width
    public void aSignedInUsersTapOnInstallAndTryStartsTheDownload() throws Exception {
        MainFrameActivity shell = market.start();
        shell.getSlidingMenu().toggle();
        market.script("click rl_top", "wait 1", "type pelvodex_login_dialog_user_name demo",
                "type pelvodex_login_dialog_password demo123", "click pelvodex_login_dialog_login", "wait 3",
                "broadcast mmy_choose_jump jumpType=102", "wait 3", "click 算了，不需要", "wait 3");
        // the day's third action (sign-in, egg area, ...) shows the daily reward: closed by its button
        market.script("click iv_btn", "wait 1");

        // the button listens to the finger (its click listener is empty)
        int mark = market.mark();
        market.script("click \"Install and try\"", "screen");
        assertTrue(market.events().substring(mark),
                market.events().substring(mark).contains("#pelvodex_golden_eggs_list_button_green \"下载中\""));
        // the egg check's reply starts the download in this test, not in the next one's start
        waitFor(() -> ShadowToast.showedToast(shell.getString(R.string.down_continue)));
    }

    /** The fixed-income reward dialog that shows the given number of eggs, if one is showing. */
    private static Dialog rewardDialog(String eggs) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.show_message);
            if (d.isShowing() && message != null && message.getText().toString().equals("成功获取固定收益" + eggs + "个金蛋")) {
                return d;
            }
        }
        return null;
    }

    private static void reward(FragmentActivity host, String eggs) {
        host.sendBroadcast(new Intent("com.pelvodex.market.action.UPDATE_MAIN_DATA").putExtra("message", eggs));
    }

    @Test
    public void aFailedFixedIncomeReportLetsTheNextRewardShow() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggAreaRightFragment area = new EggAreaRightFragment();
        area.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commitNow();
        // a fixed-income app that the market downloaded is installed; the server doesn't know its report link
        News app = new News();
        app.setId("91001");
        app.setPname("org.sample.fixedincome");
        app.setDataType("1");
        app.setTitle("Fixed Income");
        app.setVname("1.0");
        app.setURL91("http://eggserver.market.example/v20/cpdapp/nosuch.php?id=91001");
        DownloadRecordsFactry.createDownloadRecordsEbi(host).insert(app);
        EggConstants.NINEONE_LIST.put(app.getPname(), app);
        MyAppInfo installed = new MyAppInfo();
        installed.setPackageName(app.getPname());
        host.sendBroadcast(new Intent("mmy_package_added").putExtra("appInfo", installed));

        // once the failed report has ended, a reward that comes shows its dialog
        waitFor(() -> {
            reward(host, "5");
            return rewardDialog("5") != null;
        });
        rewardDialog("5").findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
    }

    @Test
    public void aRewardDialogClosedWithBackLetsTheNextOneShow() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggAreaRightFragment area = new EggAreaRightFragment();
        area.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commitNow();
        reward(host, "5");
        waitFor(() -> rewardDialog("5") != null);

        rewardDialog("5").cancel();
        reward(host, "6");
        waitFor(() -> rewardDialog("6") != null);
        rewardDialog("6").findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
    }
}
