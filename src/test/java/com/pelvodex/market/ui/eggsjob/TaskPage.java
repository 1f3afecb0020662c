package com.pelvodex.market.ui.eggsjob;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggAreaRightFragment;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.News;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens the task page of the egg area's app a1001 (installed on the phone) and a task's button on it. */
final class TaskPage {

    private TaskPage() {
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        org.junit.Assert.assertTrue(done.getAsBoolean());
    }

    /** The task page as the egg area opens it; the host is the main frame that stays under it. */
    static JobActivity open() throws InterruptedException {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "org.sample.quicknotes";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        installed.applicationInfo.sourceDir = RuntimeEnvironment.getApplication().getCacheDir() + "/quicknotes.apk";
        installed.applicationInfo.publicSourceDir = installed.applicationInfo.sourceDir;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFrameActivity.context = host;
        EggAreaRightFragment area = new EggAreaRightFragment();
        area.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, area).commitNow();
        ExpandableListView list = (ExpandableListView) host.findViewById(R.id.pelvodex_golden_eggs_listview);
        waitFor(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter rows = list.getExpandableListAdapter();
        News app = null;
        for (int g = 0; g < rows.getGroupCount(); g++) {
            for (int c = 0; c < rows.getChildrenCount(g); c++) {
                if ("a1001".equals(((News) rows.getChild(g, c)).getAppid())) {
                    app = (News) rows.getChild(g, c);
                }
            }
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), JobActivity.class).putExtra("news", app);
        JobActivity page = Robolectric.buildActivity(JobActivity.class, open).setup().get();
        ListView tasks = (ListView) page.findViewById(R.id.listview);
        waitFor(() -> tasks.getAdapter() != null
                && tasks.getAdapter().getCount() > tasks.getHeaderViewsCount() + tasks.getFooterViewsCount());
        return page;
    }

    /** The task taskId as the page lists it. */
    static EggJobBean job(JobActivity page, String taskId) {
        ListAdapter rows = ((ListView) page.findViewById(R.id.listview)).getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof EggJobBean && taskId.equals(((EggJobBean) row).getJob_id())) {
                return (EggJobBean) row;
            }
        }
        return null;
    }

    /** Presses the button of task taskId and answers the screen that it starts. */
    static Intent press(JobActivity page, String taskId) {
        row(page, taskId).findViewById(R.id.btn_operate).performClick();
        return shadowOf(page).getNextStartedActivity();
    }

    /** The row of task taskId as the list shows it. */
    static View row(JobActivity page, String taskId) {
        ListView tasks = (ListView) page.findViewById(R.id.listview);
        ListAdapter rows = tasks.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Object row = rows.getItem(i);
            if (row instanceof EggJobBean && taskId.equals(((EggJobBean) row).getJob_id())) {
                return rows.getView(i, null, tasks);
            }
        }
        return null;
    }

    /** A finger on the view viewId of task taskId's row: the innermost clickable view around it takes the
     *  tap, as on the phone. Answers the screen that it starts. */
    static Intent tap(JobActivity page, String taskId, int viewId) {
        View touched = row(page, taskId).findViewById(viewId);
        while (!touched.isClickable() && touched.getParent() instanceof View) {
            touched = (View) touched.getParent();
        }
        touched.performClick();
        return shadowOf(page).getNextStartedActivity();
    }
}
