package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.find;
import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.popupEntry;
import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.host.Phone;
import com.pelvodex.market.bussiness.factory.NotUpdateRecordsFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.stubserver.TestServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageUserAppListViewTest {

    /** The installed apps with the one that has an update; ignoring it leaves none after the next check. */
    @Test
    public void anIgnoredUpdateIsNoLongerCounted() throws Exception {
        TestServer.reset();
        Downloads.newStart(); // the database and list-state worker of this application, not of an earlier test's
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Phone.install("org.sample.quicknotes", 3, "Quick Notes");
        Phone.install("org.sample.calculator", 30, "Pocket Calculator");
        Phone.install(activity.getPackageName(), 0, null);

        // as the manage tab shows its page of the user's apps
        PageUserAppListView view = new PageUserAppListView(activity, new HashMap<String, Object>());
        activity.setContentView(view);
        view.loadData();
        TextView counts = view.findViewById(R.id.tv_app_mess);
        waitFor(() -> counts.getText().toString().endsWith("/1"));

        waitFor(() -> find(view, v -> v.getId() == R.id.btn_operating && v.getTag() instanceof MyAppInfo
                && "org.sample.quicknotes".equals(((MyAppInfo) v.getTag()).getPackageName())) != null);
        find(view, v -> v.getId() == R.id.btn_operating && v.getTag() instanceof MyAppInfo
                && "org.sample.quicknotes".equals(((MyAppInfo) v.getTag()).getPackageName())).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        popupEntry(R.id.tv_ignor_title).performClick();
        assertTrue(NotUpdateRecordsFactry.createNotUpdateRecordsEbi(activity).checkExistByPackageName("org.sample.quicknotes"));

        view.onRefresh(); // the user pulls the list down
        waitFor(() -> counts.getText().toString().endsWith("/0"));
        view.clear();
    }
}
