package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user centre (jump 101 once signed in): balance and the system notice from the server, and log out. */
@RunWith(RobolectricTestRunner.class)
public class EggUserCenterFragmentTest {

    private FragmentActivity host;

    @Before
    public void signedIn() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        SignIn.as("demo", "demo123");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new EggUserCenterFragment()).commitNow();
    }

    @Test
    public void showsTheBalanceAndTheSystemNotice() throws Exception {
        TextView balance = (TextView) host.findViewById(R.id.tv_remaining_user_egg);
        waitFor(() -> balance.getText().toString().endsWith(":20"));
        TextView notice = (TextView) host.findViewById(R.id.tv_usercenter_system_message);
        waitFor(() -> notice.getVisibility() == View.VISIBLE
                && notice.getText().toString().contains("Try apps and do tasks to earn golden eggs."));
    }

    @Test
    public void logOutForgetsTheSession() throws Exception {
        host.findViewById(R.id.btn_usercenter_loginout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pelvodex_golden_eggs_dialog_button_3).performClick();
        String done = RuntimeEnvironment.getApplication().getString(R.string.pelvodex_cancellation);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        UserBean user = UserBean.getInstance(RuntimeEnvironment.getApplication());
        assertNotEquals("1", user.getState());
        assertEquals("", user.getUid());
    }
}
