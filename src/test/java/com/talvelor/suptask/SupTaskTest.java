package com.talvelor.suptask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talvelor.suptask.util.SharedPerferenceUtil;
import com.talvelor.suptask.view.components.NativeTaskListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SupTaskTest {

    @Test
    public void theAdWallOpensTheTaskListForTheUser() {
        SupTask.initSDK(RuntimeEnvironment.getApplication(), "1", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SupTask.showAdWall(host, "42", null);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(NativeTaskListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", SharedPerferenceUtil.getInstance(host).getString("task_ad_userid", ""));
        NativeTaskListActivity wall = Robolectric.buildActivity(NativeTaskListActivity.class, started).setup().get();
        assertNotNull(wall.findViewById(R.id.fragmentContainer));
    }

    @Test
    public void withoutAUserTheAdWallStaysClosed() {
        SupTask.initSDK(RuntimeEnvironment.getApplication(), "1", true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        SupTask.showAdWall(host, "", null);

        assertNull(shadowOf(host).getNextStartedActivity());
        assertEquals("赚金币活动启动失败，请重启客户端重试", ShadowToast.getTextOfLatestToast());
    }
}
