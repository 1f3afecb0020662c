package com.pelvodex.market.ui.util;

import static com.pelvodex.market.ui.detection.DetectionActivityTest.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingUtilTest {

    private Activity activity;

    @Before
    public void startTheApp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Downloads.bound();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** An unfinished download, as the download list keeps it. */
    private News unfinishedDownload() throws Exception {
        News app = Downloads.homeApps().get(0);
        app.setDownloadState(2);
        DownloadRecordsFactry.createDownloadRecordsEbi(activity).insert(app);
        return app;
    }

    private int broadcasts(String action) {
        int n = 0;
        // the clearing broadcasts from its worker thread: count over a copy of the list
        for (Intent i : new ArrayList<>(shadowOf(activity.getApplication()).getBroadcastIntents())) {
            n += action.equals(i.getAction()) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void clearingLocalDataDeletesTheFilesAndTheDownloadRecords() throws Exception {
        unfinishedDownload();
        File kept = new File(Environment.getExternalStorageDirectory(), "pelvodex/apk/some.apk");
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());

        SettingUtil.getInstance().createClearLocalData(activity, new Handler());
        ShadowDialog.getLatestDialog().findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();

        waitFor(() -> broadcasts("mmy_rest_down_list") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.exists());
        List<News> left = DownloadRecordsFactry.createDownloadRecordsEbi(activity).queryAll();
        assertTrue(left == null || left.isEmpty());
        assertEquals(activity.getString(R.string.clear_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onWifiTheUnfinishedDownloadsAreOfferedAndContinuingOpensTheList() throws Exception {
        unfinishedDownload();
        MMYSharedPreferences prefs = MMYSharedPreferences.getMMYSharedPreferences(activity);
        prefs.putBoolean("isWifiNoFinishDownTip", true).putBoolean("isConnectWifiDown", false).commit();

        SettingUtil.getInstance().checkWifiDown(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.show_message)).getText().toString().contains("1个下载任务"));
        ((CheckBox) offer.findViewById(R.id.not_prompt)).setChecked(true);
        offer.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        Intent jump = sent.get(sent.size() - 1);
        assertEquals("mmy_choose_jump", jump.getAction());
        assertEquals(106, jump.getIntExtra("jumpType", 0));
        // not asked again: next time they resume by themselves
        assertFalse(prefs.getBoolean("isWifiNoFinishDownTip", true));
        assertTrue(prefs.getBoolean("isConnectWifiDown", false));
    }

    @Test
    public void theErrorLogIsSentFromTheDownloadErrorDialog() throws Exception {
        News news = new News();
        news.setTitle("Quick Notes");
        Dialog error = DownErrorUitl.getInstance().showErrorDialog(activity, news, 205, null);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) error.findViewById(R.id.show_message).getParent()).performLongClick();

        Dialog submit = ShadowDialog.getLatestDialog();
        ((EditText) submit.findViewById(R.id.edit)).setText("stops at half");
        submit.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();

        waitFor(() -> reports("/v18/usererrorlog.php") == 1);
    }
}
