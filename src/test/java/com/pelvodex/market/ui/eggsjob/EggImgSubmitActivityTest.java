package com.pelvodex.market.ui.eggsjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.SignIn;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * A picture task (check type 2) from the task page: a picture picked from the gallery and a note
 * uploaded with the task's fields to getchecked.php, which gives the task's eggs.
 */
@RunWith(RobolectricTestRunner.class)
public class EggImgSubmitActivityTest {

    /** The phone's gallery: each picture's file under the MediaStore data column. */
    public static class Gallery extends ContentProvider {
        static String picture;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            rows.addRow(new Object[] {picture});
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void signedIn() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SignIn.as("demo", "demo123");
    }

    @After
    public void mainFrameClosed() {
        MainFrameActivity.context = null;
    }

    @Test
    public void aPictureAndANoteEarnTheTasksEggs() throws Exception {
        File shot = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        Files.copy(Paths.get("stubs/server/data/img/avatar.png"), shot.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Gallery.picture = shot.getPath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        Intent started = TaskPage.press(TaskPage.open(), "t2");
        assertEquals(EggImgSubmitActivity.class.getName(), started.getComponent().getClassName());
        EggImgSubmitActivity submit = Robolectric.buildActivity(EggImgSubmitActivity.class, started).setup().get();
        LinearLayout pictures = (LinearLayout) submit.findViewById(R.id.la_img);
        pictures.getChildAt(0).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        ((EditText) submit.findViewById(R.id.et_edit)).setText("Shared with a friend");
        ViewGroup root = (ViewGroup) ((ViewGroup) submit.findViewById(android.R.id.content)).getChildAt(0);
        root.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        // The screen waits three seconds before it sends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The upload is handed to the main thread with a short delay: the clock goes on while waiting.
        for (int i = 0; i < 200 && !ShadowToast.showedToast("提交成功"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.showedToast("提交成功"));
        // The task page lists the task as done now.
        assertEquals(EggJobBean.JOB_FINISH, TaskPage.job(TaskPage.open(), "t2").getJob_state());
    }
}
