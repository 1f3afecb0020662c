package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.market.down.service.MarkServiceDown;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListDownButtonTest {

    /** A row's button: "下载" starts the download, and the button (with the row's bar) follows it to the end, where it offers the install, which it starts. */
    @Test
    public void theRowButtonFollowsItsDownloadToTheInstall() throws Exception {
        TestServer.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        MarkServiceDown service = Robolectric.buildService(MarkServiceDown.class).create().get();
        CommonUtil.DownServerManager = DownServerManager.getInstance(RuntimeEnvironment.getApplication(),
                ((MarkServiceDown.DownServiceBinder) service.onBind(new Intent())).getDownService(1));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        News app;
        try (InputStream in = new URL("http://xml.market.example/v19/index.php?page=1").openStream()) {
            app = JSONAnalysis.getListData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).get(0);
        }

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
}
