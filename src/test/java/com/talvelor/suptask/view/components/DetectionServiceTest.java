package com.talvelor.suptask.view.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvodex.stubserver.TestServer;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.bean.TaskDetailBean;
import com.talvelor.suptask.util.Constants;

import java.io.File;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The reward of an install task: the installed app is opened, DetectionService counts the time it
 * is in front, reports tasklist/success, and the host's success callback gets the eggs.
 */
@RunWith(RobolectricTestRunner.class)
public class DetectionServiceTest {

    private static final String PKG = "org.sample.chatcircle";

    private static void waitFor(int seconds, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** How many reports of this path the replacement server took (its state file). */
    private static int reports(String path) throws Exception {
        org.json.JSONObject state = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                Paths.get(System.getProperty("basedir", "."), "target/test-server-data/state.json"))));
        return state.has("reports") ? state.getJSONObject("reports").optInt(path) : 0;
    }

    @Test
    public void anInstallTaskPlayedLongEnoughGivesTheHostItsEggs() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        android.app.Application app = RuntimeEnvironment.getApplication();
        SupTask.initSDK(app, "1", true);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.SDCARD));
        List<String> earned = new CopyOnWriteArrayList<>();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SupTask.showAdWall(host, "10001", (context, eggs) -> earned.add(eggs));
        Robolectric.buildActivity(NativeTaskListActivity.class, shadowOf(host).getNextStartedActivity()).setup();

        Intent intent = new Intent(app, TaskDetailActivity.class)
                .putExtra("appid", "1004").putExtra("apptaskid", "w1").putExtra("taskstyle", "anzhuang")
                .putExtra("report", "");
        ActivityController<TaskDetailActivity> controller = Robolectric.buildActivity(TaskDetailActivity.class, intent).setup();
        TaskDetailActivity detail = controller.get();
        TextView install = detail.findViewById(R.id.tv_click_install_task_detail);
        waitFor(10, () -> install.isShown()
                && ((TextView) detail.findViewById(R.id.tv_title_task_detail)).length() > 0);
        install.performClick();
        File apk = new File(Constants.DOWNLOADPATH + PKG + ".apk");
        waitFor(10, () -> {
            Intent next = shadowOf(detail).peekNextStartedActivity();
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });

        // The system installs the APK, with its launcher screen, and says so.
        int statisticsBefore = reports("/tasklist/statistics");
        int adReportsBefore = reports("/ads/cooprp");
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(PKG, PKG + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();

        // The installed app opens and the service that watches it starts; the user stays in it.
        Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DetectionService.class.getName(), watch.getComponent().getClassName());
        long now = System.currentTimeMillis();
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(PKG)
                        .setFirstTimeStamp(now).setLastTimeStamp(now + 120_000).setLastTimeUsed(now + 120_000).build());
        Robolectric.buildService(DetectionService.class, watch).create().startCommand(0, 1);

        waitFor(60, () -> "已完成".contentEquals(install.getText()));
        controller.pause().resume();
        assertEquals(List.of("3"), earned);

        // The install was reported (ReportUtil: the task statistics and the partner's install-end report).
        assertTrue(reports("/tasklist/statistics") > statisticsBefore);
        assertTrue(reports("/ads/cooprp") > adReportsBefore);
    }

    @Test
    public void theOverlayGoesAtHomeAndComesBackWithTheNextStart() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TaskDetailBean.DataBean bean = new TaskDetailBean.DataBean();
        bean.setName("Chat Circle");
        bean.setDowntime(600);
        bean.setRemind("0");
        Constants.TASK_CAN_GET_SCORE.put(PKG, bean);
        ServiceController<DetectionService> service = Robolectric.buildService(DetectionService.class,
                new Intent(app, DetectionService.class).putExtra("packagename", PKG)).create().startCommand(0, 1);
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf(app.getSystemService(WindowManager.class));
        assertEquals(1, windows.getViews().size());

        app.sendBroadcast(new Intent("com.talvelor.taskad.util.list.get.IS.HOME"));
        app.sendBroadcast(new Intent("com.talvelor.taskad.util.list.get.IS.HOME"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, windows.getViews().size());
        service.startCommand(0, 2);
        assertEquals(1, windows.getViews().size());
        service.destroy();
        Constants.TASK_CAN_GET_SCORE.remove(PKG);
    }
}
