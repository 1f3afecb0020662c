package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The egg area (jump 102): the apps that pay eggs, listed from the egg list. */
@RunWith(RobolectricTestRunner.class)
public class EggAreaFragmentTest {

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
}
