package com.talvelor.suptask.view.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.talvelor.suptask.R;
import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.dialog.GetTaskDialog;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.SharedPerferenceUtil;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A screenshot task after it is taken: its pictures sent for review (tasklist/getchecked), or cancelled (tasklist/canceltask). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi", shadows = PhoneContext.class) // the phone's screen (PhoneHost)
public class DeepTaskDetailActivityTest {
    @Rule
    public final Shell market = new Shell();

    private DeepTaskDetailActivity detail;

    @Before
    public void aTakenScreenshotTask() throws Exception {
        SupTask.initSDK(RuntimeEnvironment.getApplication(), "1", true);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(Constants.SDCARD));
        SharedPerferenceUtil.getInstance(RuntimeEnvironment.getApplication()).putString("task_ad_userid", "10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeepTaskDetailActivity.class)
                .putExtra("appid", "1006").putExtra("apptaskid", "w3");
        market.phone.launchFromHome(intent);
        detail = (DeepTaskDetailActivity) market.phone.topActivity();
        // the task's details arrived (its title is filled in), so the button acts on them
        waitFor(() -> ((TextView) detail.findViewById(R.id.tv_title_task_detail)).length() > 0);
        // with the task's tall picture loaded, the button shows on the screen
        waitFor(() -> detail.findViewById(R.id.img_task_process_detail).getHeight() > 500);
        assertTrue(detail.findViewById(R.id.tv_get_deep_task_detail).getGlobalVisibleRect(new Rect()));
        detail.findViewById(R.id.tv_get_deep_task_detail).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetTaskDialog);
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void thePicturesGoToReviewAndWithoutOneNothingIsSent() throws Exception {
        TextView state = detail.findViewById(R.id.tv_get_deep_task_detail);
        assertTrue(detail.findViewById(R.id.tv_submit_deep_task_detail).getGlobalVisibleRect(new Rect()));
        detail.findViewById(R.id.tv_submit_deep_task_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment submit = (DialogFragment) detail.getFragmentManager().findFragmentByTag("imgsubmit");
        View form = submit.getView();
        ((EditText) form.findViewById(R.id.input_iphone)).setText("13800000000");

        form.findViewById(R.id.tv_fixation_task_postive).performClick();
        assertEquals("请完善相关信息", ShadowToast.getTextOfLatestToast());

        // the gallery's pick answers the form (a fragment), which asked for it
        market.script("pick stubs/server/data/img/avatar.png", "click \"Add a picture\"");
        assertTrue(market.events(), market.events().contains("* gallery: the user picks"));

        form.findViewById(R.id.tv_fixation_task_postive).performClick();

        waitFor(() -> "审核中".contentEquals(state.getText()));
        assertTrue(state.isShown());
    }

    @Test
    public void aSentPictureStaysShownOnTheForm() throws Exception {
        detail.findViewById(R.id.tv_submit_deep_task_detail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View form = ((DialogFragment) detail.getFragmentManager().findFragmentByTag("imgsubmit")).getView();
        ((EditText) form.findViewById(R.id.input_iphone)).setText("13800000000");
        market.script("pick stubs/server/data/img/avatar.png", "click \"Add a picture\"");

        form.findViewById(R.id.tv_fixation_task_postive).performClick();
        ImageView picture = form.findViewById(R.id.img_pic1);
        assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());
        waitFor(() -> "审核中".contentEquals(((TextView) detail.findViewById(R.id.tv_get_deep_task_detail)).getText()));
    }

    @Test
    public void aCancelledTaskCanBeTakenAgain() throws Exception {
        TextView take = detail.findViewById(R.id.tv_get_deep_task_detail);
        assertEquals(View.GONE, take.getVisibility());

        detail.findViewById(R.id.tv_cancel_deep_task_detail).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_cancel_task).performClick();

        waitFor(() -> take.isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.layout_process_deep_task_detail).getVisibility());
        take.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GetTaskDialog && ShadowDialog.getLatestDialog().isShowing());
    }
}
