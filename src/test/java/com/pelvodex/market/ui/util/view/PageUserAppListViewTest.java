package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.find;
import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.popupEntry;
import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.bussiness.factory.NotUpdateRecordsFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.stubserver.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageUserAppListViewTest {

    private static void install(Application app, String packageName, int versionCode, String label) throws Exception {
        File base = File.createTempFile("base", ".apk");
        base.deleteOnExit();
        Files.write(base.toPath(), new byte[2048]);
        PackageInfo p = packageName.equals(app.getPackageName())
                ? app.getPackageManager().getPackageInfo(packageName, 0) : new PackageInfo();
        if (p.applicationInfo == null) {
            p.packageName = packageName;
            p.versionCode = versionCode;
            p.versionName = versionCode + ".0";
            p.applicationInfo = new ApplicationInfo();
            p.applicationInfo.packageName = packageName;
            p.applicationInfo.nonLocalizedLabel = label;
        }
        // on a phone every package has its APK
        p.applicationInfo.sourceDir = base.getAbsolutePath();
        p.applicationInfo.publicSourceDir = base.getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** The installed apps with the one that has an update; ignoring it leaves none after the next check. */
    @Test
    public void anIgnoredUpdateIsNoLongerCounted() throws Exception {
        TestServer.reset();
        Downloads.newStart(); // the database and list-state worker of this application, not of an earlier test's
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity.getApplication(), "org.sample.quicknotes", 3, "Quick Notes");
        install(activity.getApplication(), "org.sample.calculator", 30, "Pocket Calculator");
        install(activity.getApplication(), activity.getPackageName(), 0, null);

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
