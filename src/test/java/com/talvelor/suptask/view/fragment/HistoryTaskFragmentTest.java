package com.talvelor.suptask.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.pelvodex.stubserver.TestServer;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.util.SharedPerferenceUtil;
import com.talvelor.suptask.view.adapter.HistoryTaskAdapter;
import com.talvelor.suptask.view.components.NativeTaskListActivity;
import com.talvelor.suptask.view.components.TaskDetailActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The wall's second tab: the user's tasks in process (tasklist/inprocess) above the done ones (tasklist/history). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost)
public class HistoryTaskFragmentTest {

    /** What another phone of the user did on the wall before: a plain form post to the task server. */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.tasks.example/tasklist/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    @Test
    public void theRunningTaskAndTheDoneTaskAreListed() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        post("gettask", "uid=10001&tid=w1");
        post("getchecked", "uid=10001&app_task_id=w1");
        post("gettask", "uid=10001&tid=w3");
        SupTask.initSDK(RuntimeEnvironment.getApplication(), "1", true);
        SharedPerferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putString("task_ad_userid", "10001");

        NativeTaskListActivity wall = Robolectric.buildActivity(NativeTaskListActivity.class).setup().get();
        // the tab shows in the wall's bar
        assertTrue(wall.findViewById(R.id.tv2_title_native).getGlobalVisibleRect(new Rect()));
        wall.findViewById(R.id.tv2_title_native).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = wall.findViewById(R.id.recycle_running_task);
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(HistoryTaskAdapter.TYPE_DEEP_RUNNING, list.getAdapter().getItemViewType(0));
        assertEquals(HistoryTaskAdapter.TYPE_TASK_COMPLETED, list.getAdapter().getItemViewType(1));
    }

    @Test
    public void aTappedRunningTaskOpensItsDetail() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        post("gettask", "uid=10001&tid=w1");
        SupTask.initSDK(RuntimeEnvironment.getApplication(), "1", true);
        SharedPerferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putString("task_ad_userid", "10001");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RunningTaskFragment()).commitNow();
        RecyclerView list = host.findViewById(R.id.recycle_running_task);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        row.itemView.performClick();

        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("w1", opened.getStringExtra("apptaskid"));
    }
}
