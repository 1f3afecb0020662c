package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.qrcode.QrGiftListActivity;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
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
    @Config(qualifiers = "w360dp-h640dp-port-hdpi") // the phone's screen (PhoneHost)
    public void everyButtonStaysOnScreenAfterTheAvatarLoadsAndOpensItsPage() throws Exception {
        ImageView avatar = (ImageView) host.findViewById(R.id.iv_usercenter_logo);
        waitFor(() -> avatar.getDrawable() != null);
        waitFor(() -> !avatar.isLayoutRequested());
        Object[][] buttons = {
                {R.id.btn_usercenter_baohe, QrGiftListActivity.class},
                {R.id.btn_usercenter_comment, MyRepliesActivity.class},
                {R.id.line_user_golden_egg, GoldenEggActivity.class},
                {R.id.btn_usercenter_myegg, EggMyGoldEggActivity.class},
                {R.id.btn_usercenter_prize, DuiBaActivity.class},
                {R.id.btn_usercenter_management, EggUpdateUserInfoActivity.class},
                {R.id.btn_usercent_get_egg, null}, {R.id.btn_usercenter_loginout, null}};
        for (Object[] b : buttons) {
            View button = host.findViewById((Integer) b[0]);
            Rect seen = new Rect();
            String name = host.getResources().getResourceEntryName((Integer) b[0]);
            assertTrue(name + " off the screen", button.getGlobalVisibleRect(seen)
                    && seen.height() == button.getHeight() && button.getHeight() > 0);
            if (b[1] == null) {
                continue;
            }
            button.performClick();
            waitFor(() -> shadowOf(host).peekNextStartedActivity() != null, () -> name + " opened nothing");
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(name, ((Class<?>) b[1]).getName(), started.getComponent().getClassName());
        }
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
