package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.NewDownBean;
import com.pelvodex.market.vo.News;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ListDownButtonTest {

    /** A row's button: "下载" starts the download, and the button (with the row's bar) follows it to the end, where it offers the install, which it starts. */
    @Test
    public void theRowButtonFollowsItsDownloadToTheInstall() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Downloads.bound();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        News app = Downloads.homeApps().get(0);

        // as the download list binds its row
        View row = LayoutInflater.from(activity).inflate(R.layout.my_relativelayout, null);
        ListDownButton button = row.findViewById(R.id.ldb_btn);
        DownProgressBar bar = row.findViewById(R.id.pb_downloadbar);
        activity.setContentView(row);
        button.setBean(app);
        bar.setBean(app);
        button.update();
        shadowOf(Looper.getMainLooper()).idle();
        TextView label = button.findViewById(R.id.tv_down_state);
        assertEquals("下载", label.getText().toString());

        Thread.sleep(200); // the button joins the download manager's listeners from its own thread
        button.onClick(button);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the bar moves a step each 100 ms
            return "安装".equals(label.getText().toString());
        });
        assertEquals(100, app.getRealDownProgress());
        assertTrue(bar.getProgress() > 0); // the row's bar went along
        assertEquals(6, app.getShowUserDownState());

        // "安装": the first install asks how to install (with root or the system's installer)
        // (a phone that has installed nothing yet: earlier tests in this JVM may have)
        com.pelvodex.market.util.MMYSharedPreferences.getMMYSharedPreferences(activity)
                .putBoolean("isFristAndInstallTip", true).putBoolean("isOpenRoot", false).commit();
        button.onClick(button);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // it shows a moment later
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        button.clear();
    }

    /** A download whose check fails at 100% offers the download again, and the button then stops redrawing itself. */
    @Test
    public void aFailedCheckAtTheEndLeavesTheButtonAtRest() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View row = LayoutInflater.from(activity).inflate(R.layout.my_relativelayout, null);
        ListDownButton button = row.findViewById(R.id.ldb_btn);
        activity.setContentView(row);
        News app = new News();
        app.setRealDownProgress(100);
        app.setShowDownProgress(100);
        app.setRealDownState(NewDownBean.DOWN_STATE_DOWN_VERIFY_FAILURE);
        button.setBean(app);

        button.update();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 100 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle()); // no update posting the next one for ever
        assertEquals(1, app.getShowUserDownState());
        button.clear();
    }

    /** Below API 33 (no export flag there) the button's receiver takes only what holders of the app's own permission send; the app's "installing" broadcast still reaches it. */
    @Test
    public void belowApi33TheButtonHearsOnlyTheAppsOwnBroadcasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        ListDownButton button;
        try {
            button = new ListDownButton(activity);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        ShadowApplication.Wrapper registered = null;
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getEnclosingClass() == ListDownButton.class) {
                registered = w;
            }
        }
        assertEquals("com.pelvodex.market.ui.permission.APP_BROADCAST", registered.broadcastPermission);

        News app = new News();
        app.setRealDownProgress(100);
        button.setBean(app);
        activity.sendBroadcast(new Intent("mmy_root_installing").putExtra("bean", app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("安装中", ((TextView) button.findViewById(R.id.tv_down_state)).getText().toString());
        button.clear();
    }
}
