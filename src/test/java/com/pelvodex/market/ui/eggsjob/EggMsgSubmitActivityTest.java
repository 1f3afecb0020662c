package com.pelvodex.market.ui.eggsjob;

import static com.pelvodex.market.ui.eggsjob.TaskPage.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** An order-number task (check type 6) from the task page: the number sent to getchecked.php and the task's eggs given. */
@RunWith(RobolectricTestRunner.class)
public class EggMsgSubmitActivityTest {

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
    public void anOrderNumberEarnsTheTasksEggs() throws Exception {
        JobActivity page = TaskPage.open();
        // the data set has no order-number task: t3's row is taken as one
        TaskPage.job(page, "t3").setJob_checkType(6);
        Intent started = TaskPage.press(page, "t3");
        assertEquals(EggMsgSubmitActivity.class.getName(), started.getComponent().getClassName());
        EggMsgSubmitActivity answer = Robolectric.buildActivity(EggMsgSubmitActivity.class, started).setup().get();
        ViewGroup dialog = (ViewGroup) ((ViewGroup) answer.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup form = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.pelvodex_golden_eggs_dialog_content_layout)).getChildAt(0);
        ((EditText) ((ViewGroup) form.getChildAt(1)).getChildAt(0)).setText("20261217-0042");
        dialog.findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();

        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // The task page lists the task as done now.
        assertEquals(EggJobBean.JOB_FINISH, TaskPage.job(TaskPage.open(), "t3").getJob_state());
    }
}
