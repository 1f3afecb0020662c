package com.pelvodex.market.ui.eggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** Sign in (jump 101): name and password sent to the passport's login, each answer shown as the screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class EggLoginDialogActivityTest {

    @Before
    public void freshServer() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        waitFor(done, () -> "");
    }

    /** Waits for done; when it doesn't come, fails with what seen() shows. */
    static void waitFor(BooleanSupplier done, java.util.function.Supplier<Object> seen) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(String.valueOf(seen.get()), done.getAsBoolean());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private EggLoginDialogActivity signIn(String name, String password) {
        EggLoginDialogActivity login = Robolectric.buildActivity(EggLoginDialogActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.pelvodex_login_dialog_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.pelvodex_login_dialog_password)).setText(password);
        ShadowToast.reset();
        login.findViewById(R.id.pelvodex_login_dialog_login).performClick();
        return login;
    }

    @Test
    public void theRightPasswordSavesTheUser() throws Exception {
        EggLoginDialogActivity login = signIn("demo", "demo123");

        waitFor(() -> login.isFinishing());
        assertEquals(text(R.string.pelvodex_login_success), ShadowToast.getTextOfLatestToast());
        Context app = RuntimeEnvironment.getApplication();
        UserBean saved = UserBean.getInstance(app);
        assertEquals("10001", saved.getUid());
        assertEquals(20, saved.getGolden_eggs());
        assertEquals("1", saved.getState());
    }

    @Test
    public void eachRefusalShowsItsOwnMessage() throws Exception {
        signIn("demo", "wrong1");
        waitFor(() -> text(R.string.pelvodex_register_pass_error_4).equals(ShadowToast.getTextOfLatestToast()));

        signIn("nobody", "demo123");
        waitFor(() -> text(R.string.pelvodex_register_name_error_6).equals(ShadowToast.getTextOfLatestToast()));

        signIn("frozen", "frozen123");
        waitFor(() -> text(R.string.pelvodex_login_error_2).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeSending() throws Exception {
        EggLoginDialogActivity login = signIn("", "demo123");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.pelvodex_register_name_error_3), ShadowToast.getTextOfLatestToast());

        signIn("demo", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(text(R.string.pelvodex_register_pass_error_2), ShadowToast.getTextOfLatestToast());
        assertTrue(!login.isFinishing());
    }
}
