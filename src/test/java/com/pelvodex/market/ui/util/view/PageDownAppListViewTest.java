package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PageDownAppListViewTest {

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static View find(View v, Predicate<View> p) {
        if (p.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), p);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The row's part that opens its menu, found by the app that it shows. */
    static View rowMenu(View list, News app) {
        return find(list, v -> v.getId() == R.id.left && app.equals(v.getTag()));
    }

    /** An entry of the popup menu that opened last, found by a view that it holds. */
    public static View popupEntry(int holds) {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        return (View) find(views.get(views.size() - 1), v -> v.getId() == holds).getParent();
    }

    @Test
    public void theListShowsTheRecordsAndItsMenusDeleteAndResume() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Downloads.Events events = new Downloads.Events();
        Downloads.bound().addOnDownListener(events);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<News> apps = Downloads.homeApps();
        DownloadRecordsEbi db = DownloadRecordsFactry.createDownloadRecordsEbi(activity);
        News paused = apps.get(0);
        paused.setDownloadState(0);
        paused.setState(2);
        News finished = apps.get(1);
        finished.setDownloadState(1);
        finished.setState(5);
        finished.setDownSize(100f);
        File apk = new File(FileUtil.getInstance().getAbsolutePath(finished));
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        db.insert(paused, finished);

        // as the manage tab shows its download page
        PageDownAppListView view = new PageDownAppListView(activity);
        activity.setContentView(view);
        view.loadData();
        TextView counts = view.findViewById(R.id.tv_app_mess);
        waitFor(() -> "1/1".equals(counts.getText().toString()) && rowMenu(view, finished) != null);

        // the finished app's menu: delete it with its file
        rowMenu(view, finished).performClick();
        popupEntry(R.id.tv_eliminate_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        waitFor(() -> "1/0".equals(counts.getText().toString()) && !apk.exists());
        List<News> left = db.queryAll();
        assertEquals(1, left.size());
        assertEquals(paused, left.get(0));

        // the paused app's menu: go on downloading it
        rowMenu(view, paused).performClick();
        popupEntry(R.id.tv_pause_title).performClick();
        assertEquals("md5 ok", events.await("md5 ok", "md5 failed", "error"));
        assertEquals(List.of(paused.getId()), events.verified);
        view.clear();
    }

    /** Cancelling a queued download with its file's box unticked removes the record and keeps the file. */
    @Test
    public void aCancelledQueuedDownloadKeepsItsFileWhenTheBoxIsUnticked() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Downloads.bound();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        News queued = Downloads.homeApps().get(0);
        queued.setDownloadState(2);
        queued.setState(4);
        File apk = new File(FileUtil.getInstance().getAbsolutePath(queued));
        apk.getParentFile().mkdirs();
        apk.createNewFile(); // there already when an earlier test downloaded this app
        DownloadRecordsFactry.createDownloadRecordsEbi(activity).insert(queued);

        PageDownAppListView view = new PageDownAppListView(activity);
        activity.setContentView(view);
        view.loadData();
        TextView counts = view.findViewById(R.id.tv_app_mess);
        waitFor(() -> "1/0".equals(counts.getText().toString()) && rowMenu(view, queued) != null);

        rowMenu(view, queued).performClick();
        popupEntry(R.id.tv_eliminate_title).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.not_prompt)).setChecked(false);
        dialog.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        waitFor(() -> "0/0".equals(counts.getText().toString()));
        Thread.sleep(500);
        assertTrue(apk.exists());
        view.clear();
    }
}
