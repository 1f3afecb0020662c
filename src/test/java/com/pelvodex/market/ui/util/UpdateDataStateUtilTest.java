package com.pelvodex.market.ui.util;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.pelvodex.host.Downloads;
import com.pelvodex.host.Phone;
import com.pelvodex.market.ui.base.adapter.DownExpandableAdapter;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDataStateUtilTest {

    /** A list's app installed after the list was checked: the package broadcast makes the next check mark it installed. */
    @Test
    public void anAppInstalledLaterIsMarkedInstalledAfterThePackageBroadcast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Phone.install(activity.getPackageName(), 0, null);
        News row = quickNotes();
        row.setState(2);
        ExpandableListView list = new ExpandableListView(activity);
        DownExpandableAdapter adapter = adapterOf(activity, row);
        Handler handler = new Handler(Looper.getMainLooper());
        // the singleton outlives the tests before this one: start from this test's application, as a fresh start does
        Downloads.newStart();
        UpdateDataStateUtil util = UpdateDataStateUtil.getInstance(activity);

        util.addUpdateWork(activity, list, adapter, handler);
        Thread.sleep(700);
        assertEquals(2, row.getState());

        Phone.install("org.sample.quicknotes", 12, null);
        // as the package receiver tells the lists
        activity.sendBroadcast(new Intent("mmy_package_added").putExtra("packageName", "org.sample.quicknotes"));
        shadowOf(Looper.getMainLooper()).idle();

        util.addUpdateWork(activity, list, adapter, handler);
        waitFor(() -> row.getState() == 1);
    }

    /** A list's app that a check marked installed, then uninstalled: the next check offers it for download again. */
    @Test
    public void anAppUninstalledLaterIsOfferedForDownloadAfterThePackageBroadcast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Phone.install("org.sample.quicknotes", 12, null);
        News row = quickNotes();
        ExpandableListView list = new ExpandableListView(activity);
        DownExpandableAdapter adapter = adapterOf(activity, row);
        Handler handler = new Handler(Looper.getMainLooper());
        Downloads.newStart();
        UpdateDataStateUtil util = UpdateDataStateUtil.getInstance(activity);
        util.addUpdateWork(activity, list, adapter, handler);
        waitFor(() -> row.getState() == 1);

        shadowOf(activity.getPackageManager()).removePackage("org.sample.quicknotes");
        activity.sendBroadcast(new Intent("mmy_package_removed").putExtra("packageName", "org.sample.quicknotes"));
        shadowOf(Looper.getMainLooper()).idle();

        util.addUpdateWork(activity, list, adapter, handler);
        waitFor(() -> row.getState() == 2);
    }

    /** Quick Notes, version 12, as a list's row. */
    private static News quickNotes() {
        News row = new News();
        row.setId("1001");
        row.setPname("org.sample.quicknotes");
        row.setVcode(12);
        return row;
    }

    /** The row alone in a "待下载" group of a download list. */
    private static DownExpandableAdapter adapterOf(Activity activity, News row) {
        List<News> rows = new ArrayList<>();
        rows.add(row);
        Map<String, Object> group = new HashMap<>();
        group.put("title", "待下载");
        group.put("softs", rows);
        List<Map<String, Object>> data = new ArrayList<>();
        data.add(group);
        return new DownExpandableAdapter(activity, data);
    }
}
