package com.pelvodex.market.ui.showapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.views.ShowAppDownButton;
import com.pelvodex.market.vo.News;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** The detail's download button downloads the app that the detail shows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {

    @Test
    public void theButtonDownloadsTheShownAppAndItsMd5Matches() throws Exception {
        // as the splash screen does: the download service bound, its manager kept
        Downloads.Events events = new Downloads.Events();
        Downloads.bound().addOnDownListener(events);
        News news = new News();
        news.setId("5");
        news.setTitle("Pocket Calculator");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppActivity.class).putExtra("news", news);
        ShowAppActivity detail = Robolectric.buildActivity(ShowAppActivity.class, intent).setup().get();
        ShowAppActivityTest.waitFor(() -> detail.findViewById(R.id.tv_introduction_content) != null
                && ((TextView) detail.findViewById(R.id.tv_introduction_content)).getText().length() > 0);

        detail.findViewById(R.id.show_app_down).performClick();

        ShowAppActivityTest.waitFor(() -> events.verified.contains("5"));
        assertEquals(List.of("5"), events.verified);
    }

    /** The button's receiver takes only what holders of the app's own permission send; the app's "installing" broadcast still reaches it. */
    @Test
    public void theButtonHearsOnlyTheAppsOwnBroadcasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShowAppDownButton button = new ShowAppDownButton(activity);
        ShadowApplication.Wrapper registered = null;
        for (ShadowApplication.Wrapper w : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            if (w.getBroadcastReceiver().getClass().getEnclosingClass() == ShowAppDownButton.class) {
                registered = w;
            }
        }
        assertEquals("com.pelvodex.market.ui.permission.APP_BROADCAST", registered.broadcastPermission);

        News app = new News();
        app.setRealDownProgress(100);
        button.setBean(app);
        activity.sendBroadcast(new Intent("mmy_root_installing").putExtra("bean", app));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("安装中", ((TextView) button.findViewById(R.id.btn_action)).getText().toString());
        button.clear();
    }
}
