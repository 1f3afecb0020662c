package com.talvelor.suptask.view.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import com.pelvodex.stubserver.TestServer;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.util.SharedPerferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import com.talvelor.suptask.util.Constants;

import java.nio.file.Paths;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost)
public class TaskDetailActivityTest {

    @Before
    public void signedInToTheWall() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SupTask.initSDK(RuntimeEnvironment.getApplication(), "1", true);
        // The SDK keeps the storage path it saw first (a phone's never changes; each test gets its own).
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.SDCARD));
        SharedPerferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putString("task_ad_userid", "42");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anInstallTaskDownloadsItsApkAndAsksToInstallIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("appid", "1004").putExtra("apptaskid", "w1").putExtra("taskstyle", "anzhuang")
                .putExtra("report", "");
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
        waitFor(() -> detail.findViewById(R.id.tv_click_install_task_detail).isShown()
                && detail.findViewById(R.id.tv_title_task_detail) != null
                && ((android.widget.TextView) detail.findViewById(R.id.tv_title_task_detail)).length() > 0);

        // with the task's tall picture loaded, the button shows on the screen
        waitFor(() -> detail.findViewById(R.id.img_task_process_detail).getHeight() > 500);
        assertTrue(detail.findViewById(R.id.tv_click_install_task_detail).getGlobalVisibleRect(new Rect()));
        detail.findViewById(R.id.tv_click_install_task_detail).performClick();

        waitFor(() -> {
            Intent next = shadowOf(detail).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());
    }

    @Test
    public void theHostGetsTheEggsOnceHoweverOftenThePageComesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class)
                .putExtra("appid", "1004").putExtra("apptaskid", "w1").putExtra("taskstyle", "anzhuang")
                .putExtra("report", "");
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
        waitFor(() -> ((android.widget.TextView) controller.get().findViewById(R.id.tv_title_task_detail)).length() > 0);
        List<String> earned = new ArrayList<>();
        SupTask.taskSucceedCallBack = (context, eggs) -> earned.add(eggs);

        controller.pause();
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.talvelor.taskad.util.get.point.success").putExtra("bxcandy", "3"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume().pause().resume();
        SupTask.taskSucceedCallBack = null;
        assertEquals(List.of("3"), earned);
    }
}
