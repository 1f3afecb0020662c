package com.pelvodex.market.ui.eggsjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggAreaRightFragment;
import com.pelvodex.market.ui.eggs.SignIn;
import com.pelvodex.market.ui.showapp.views.ShowAppDownButton;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.http.LoopbackServer;
import com.pelvodex.stubserver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** A task page (JobActivity, opened with an egg-area row as its "news"): the app's tasks listed from the task view. */
@RunWith(RobolectricTestRunner.class)
public class JobActivityTest {

    @Before
    public void freshServer() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    @After
    public void mainFrameClosed() {
        MainFrameActivity.context = null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The task page of a1001, its task list answered with the tasks given (null: a reply that is not JSON),
     *  once until holds. */
    private static JobActivity withTaskList(String tasks, Predicate<JobActivity> until) throws Exception {
        Intent open = TaskPage.open().getIntent();
        ((News) open.getSerializableExtra("news")).setTaskList(null); // the row as the egg area hands it
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/v19/common/eggtaskview.php", (host, method, query, body) -> tasks == null ? "<html>busy</html>"
                    : "{\"appid\":\"a1001\",\"aid\":\"1001\",\"title\":\"Quick Notes\",\"logo\":\"\",\"link\":\"\","
                    + "\"versionname\":\"1.2.0\",\"packagename\":\"org.sample.quicknotes\",\"imagelist\":\"\",\"tasklists\":["
                    + tasks + "]}");
            JobActivity page = Robolectric.buildActivity(JobActivity.class, open).setup().get();
            waitFor(() -> until.test(page));
            return page;
        }
    }

    private static String task(String id, int type, int status, String timeLimit) {
        return "{\"taskid\":\"" + id + "\",\"taskneed\":\"Task " + id + "\",\"taskreward\":2,\"taskstatus\":" + status
                + ",\"thetimelimit\":\"" + timeLimit + "\",\"num\":\"9 places left, \",\"tasktype\":" + type
                + ",\"taskoperation\":\"Go\"}";
    }

    private static boolean listed(JobActivity page) {
        ListView tasks = (ListView) page.findViewById(R.id.listview);
        return tasks.getAdapter() != null && page.findViewById(R.id.job_app_waiting_dialog).getVisibility() == View.GONE;
    }

    @Test
    public void theTaskPageListsTheAppsTasks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The main frame hosts the egg area and stays open under the task page (its services are started from it).
        MainFrameActivity.context = host;
        EggAreaRightFragment area = new EggAreaRightFragment();
        area.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commitNow();
        ExpandableListView list = (ExpandableListView) host.findViewById(R.id.pelvodex_golden_eggs_listview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        News withTasks = null;
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                News app = (News) rows.getChild(g, c);
                if ("a1001".equals(app.getAppid())) {
                    withTasks = app;
                }
            }
        }
        assertNotNull(withTasks);

        Intent open = new Intent(RuntimeEnvironment.getApplication(), JobActivity.class).putExtra("news", withTasks);
        JobActivity page = Robolectric.buildActivity(JobActivity.class, open).setup().get();
        ListView tasks = (ListView) page.findViewById(R.id.listview);
        waitFor(() -> tasks.getAdapter() != null
                && tasks.getAdapter().getCount() > tasks.getHeaderViewsCount() + tasks.getFooterViewsCount()
                && tasks.getLastVisiblePosition() >= tasks.getHeaderViewsCount()); // a task row on the screen
    }

    @Test
    public void aTasksTitleOpensItsTaskAndItsLineReadsRight() throws Exception {
        SignIn.as("demo", "demo123");
        JobActivity page = TaskPage.open();
        assertEquals("50 places left, 7 days to finish",
                ((TextView) TaskPage.row(page, "t2").findViewById(R.id.tv_job_mess)).getText().toString());
        // the picture task opens from its title, as from its button
        Intent opened = TaskPage.tap(page, "t2", R.id.tv_job_title);
        assertEquals(EggImgSubmitActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("t2", opened.getStringExtra("app_task_id"));
    }

    @Test
    public void aRowShownAgainForAnotherTaskTakesNoProgressOfTheTaskItShowedBefore() throws Exception {
        SignIn.as("demo", "demo123");
        JobActivity page = TaskPage.open();
        ListView tasks = (ListView) page.findViewById(R.id.listview);
        ListAdapter rows = tasks.getAdapter();
        int t3 = -1, t2 = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof EggJobBean) {
                String id = ((EggJobBean) rows.getItem(i)).getJob_id();
                t3 = "t3".equals(id) ? i : t3;
                t2 = "t2".equals(id) ? i : t2;
            }
        }
        // a row shows t3, then the list reuses it for t2
        View row = rows.getView(t3, null, tasks);
        rows.getView(t2, row, tasks);
        // t3's upload progress (taskclick true: no task is left blocked for later tests)
        page.sendBroadcast(new Intent("dep_refresh_adapter").putExtra("taskid", "t3")
                .putExtra("taskclick", true).putExtra("taskprogress", 42.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Share a note with a friend", ((TextView) row.findViewById(R.id.tv_job_title)).getText().toString());
        assertNotEquals("42%", ((TextView) row.findViewById(R.id.btn_operate)).getText().toString());
    }

    @Test
    public void aTaskPageClosedUnderAnotherLeavesTheOtherWorking() throws Exception {
        Intent open = TaskPage.open().getIntent();
        ActivityController<JobActivity> lower = Robolectric.buildActivity(JobActivity.class, open).setup();
        JobActivity upper = Robolectric.buildActivity(JobActivity.class, open).setup().get();
        lower.destroy();
        // the app of the upper page is installed
        MyAppInfo notes = new MyAppInfo();
        notes.setPackageName("org.sample.quicknotes");
        upper.sendBroadcast(new Intent("mmy_package_added").putExtra("packageName", notes.getPackageName())
                .putExtra("appInfo", notes));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("运行", ((ShowAppDownButton) upper.findViewById(R.id.show_app_down)).getTextView().getText().toString());
    }

    @Test
    public void theNextSignInCountsItsDaysFromTheSignInBeforeItWhenOtherTasksComeFirst() throws Exception {
        JobActivity page = withTaskList(task("t9", 2, 1, "7 days") + "," + task("s1", 1, 5, "1 day") + ","
                + task("s2", 1, 2, "3 days"), JobActivityTest::listed);
        assertEquals("2天后签到", ((TextView) page.findViewById(R.id.btn_job_sign)).getText().toString());
    }

    @Test
    public void aTaskListThatIsNotJsonStillEndsTheWait() throws Exception {
        withTaskList(null, p -> p.findViewById(R.id.job_app_waiting_dialog).getVisibility() == View.GONE);
    }
}
