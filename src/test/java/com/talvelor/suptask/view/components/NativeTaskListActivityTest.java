package com.talvelor.suptask.view.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelvodex.stubserver.TestServer;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.bean.RunningTaskBean;
import com.talvelor.suptask.util.SharedPerferenceUtil;
import com.talvelor.suptask.view.adapter.TaskListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost)
public class NativeTaskListActivityTest {

    @Test
    public void theTaskListShowsTheServersTasks() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SupTask.initSDK(RuntimeEnvironment.getApplication(), "1", true);
        SharedPerferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putString("task_ad_userid", "42");

        NativeTaskListActivity wall = Robolectric.buildActivity(NativeTaskListActivity.class).setup().get();
        RecyclerView list = wall.findViewById(R.id.recycle_make_money);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(list.getAdapter().getItemCount() > 0);

        // Once the logos have arrived, the first screen shows each task's title.
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_title_task);
            if (title.getGlobalVisibleRect(new Rect())) {
                shown.add(title.getText().toString());
            }
        }
        assertEquals(List.of("Chat Circle", "Space Runner", "Music Box"), shown);

        // A task opens the page of its kind: install and play, or screenshot.
        list.getChildAt(0).performClick();
        assertEquals(TaskDetailActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
        list.getChildAt(2).performClick();
        assertEquals(DeepTaskDetailActivity.class.getName(), shadowOf(wall).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunningTaskThatEndsOnATickLeavesTheNextOneCountingDown() {
        List<Object> rows = new ArrayList<>();
        for (long seconds : new long[] {2, 10}) {
            RunningTaskBean.DataBean task = new RunningTaskBean.DataBean("t" + seconds);
            task.setElapse(seconds);
            rows.add(task);
        }
        new TaskListAdapter(RuntimeEnvironment.getApplication(), rows).notifyData();
        assertEquals(1, rows.size());
        assertEquals(9, ((RunningTaskBean.DataBean) rows.get(0)).getElapse());
    }
}
