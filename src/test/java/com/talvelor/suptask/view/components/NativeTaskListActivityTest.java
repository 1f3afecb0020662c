package com.talvelor.suptask.view.components;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.pelvodex.stubserver.TestServer;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.util.SharedPerferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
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
    }
}
