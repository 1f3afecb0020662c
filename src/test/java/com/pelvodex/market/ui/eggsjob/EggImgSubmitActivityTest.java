package com.pelvodex.market.ui.eggsjob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvodex.host.PhoneContext;
import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.SignIn;
import com.pelvodex.market.vo.EggJobBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A picture task (check type 2) from the task page: a picture picked from the gallery and a note
 * uploaded with the task's fields to getchecked.php, which gives the task's eggs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class EggImgSubmitActivityTest {
    @Rule
    public final Shell market = new Shell();

    @Before
    public void signedIn() throws Exception {
        SignIn.as("demo", "demo123");
    }

    @Test
    public void aPictureAndANoteEarnTheTasksEggs() throws Exception {
        Intent started = TaskPage.press(TaskPage.open(), "t2");
        assertEquals(EggImgSubmitActivity.class.getName(), started.getComponent().getClassName());
        market.phone.launchFromHome(started);

        // The user gives the gallery a picture and taps the first picture's place: the pick attaches it.
        market.script("pick stubs/server/data/img/avatar.png", "click \"Picture 1\"", "wait 1");
        assertTrue(market.events(), market.events().contains("* gallery: the user picks"));
        EggImgSubmitActivity submit = (EggImgSubmitActivity) market.phone.topActivity();
        ImageView picture = (ImageView) ((LinearLayout) submit.findViewById(R.id.la_img)).getChildAt(0);
        assertTrue(String.valueOf(picture.getTag()), String.valueOf(picture.getTag()).endsWith("avatar.png"));

        // The screen waits three seconds before it sends.
        market.script("type et_edit \"Shared with a friend\"", "click 提交", "wait 6");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.showedToast("提交成功"));
        // The task page lists the task as done now.
        assertEquals(EggJobBean.JOB_FINISH, TaskPage.job(TaskPage.open(), "t2").getJob_state());
        market.assertNoCrash();
    }

    @Test
    public void theLayoutsSubmitSendsAndClosesTheScreen() throws Exception {
        market.phone.launchFromHome(TaskPage.press(TaskPage.open(), "t2"));
        market.script("pick stubs/server/data/img/avatar.png", "click \"Picture 1\"", "wait 1",
                "type et_edit \"Shared with a friend\"", "click Submit", "wait 6");
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), ShadowToast.showedToast("提交成功"));
        // the sent picture is recycled: the screen that showed it is closed, not drawn again
        assertFalse(market.events(), market.phone.topActivity() instanceof EggImgSubmitActivity);
        market.assertNoCrash();
    }
}
