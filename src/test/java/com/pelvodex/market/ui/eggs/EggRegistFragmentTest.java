package com.pelvodex.market.ui.eggs;

import static com.pelvodex.market.ui.eggs.EggLoginDialogActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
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

/** Register (jump 100): a random name fetched, the account made with a password and phone, the user saved. */
@RunWith(RobolectricTestRunner.class)
public class EggRegistFragmentTest {

    @Before
    public void freshServer() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    @Test
    public void aRandomNameRegistersAndSignsIn() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggRegistFragment register = new EggRegistFragment();
        register.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, register).commitNow();

        EditText name = (EditText) host.findViewById(R.id.pelvodex_reg_nickname);
        host.findViewById(R.id.pelvodex_get_username).performClick();
        waitFor(() -> name.length() > 0);
        String given = name.getText().toString();

        ((EditText) host.findViewById(R.id.pelvodex_reg_pass)).setText("secret77");
        ((EditText) host.findViewById(R.id.pelvodex_reg_phone)).setText("13900000009");
        ((EditText) host.findViewById(R.id.pelvodex_phone_code)).setText("1234");
        host.findViewById(R.id.btn_pelvodex_reg_submit).performClick();

        String done = RuntimeEnvironment.getApplication().getString(R.string.pelvodex_register_success);
        waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        UserBean saved = UserBean.getInstance(host);
        assertEquals(given, saved.getName());
        assertEquals("1", saved.getState());
        assertTrue(saved.getUid().length() > 0);
        boolean toUserCenter = false;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            toUserCenter |= "mmy_choose_jump".equals(sent.getAction()) && sent.getIntExtra("jumpType", 0) == 101;
        }
        assertTrue(toUserCenter);
    }

    @Test
    public void thePasswordIsHiddenUntilItsImageIsTapped() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggRegistFragment register = new EggRegistFragment();
        register.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, register).commitNow();
        EditText pass = (EditText) host.findViewById(R.id.pelvodex_reg_pass);
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        host.findViewById(R.id.iv_password_show).performClick();
        assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
        host.findViewById(R.id.iv_password_show).performClick();
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void leavingTheNameFieldTellsThatTheNameIsTaken() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggRegistFragment register = new EggRegistFragment();
        register.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, register).commitNow();

        EditText name = (EditText) host.findViewById(R.id.pelvodex_reg_nickname);
        name.requestFocus();
        name.setText("demo");
        host.findViewById(R.id.pelvodex_reg_pass).requestFocus();

        String taken = RuntimeEnvironment.getApplication().getString(R.string.pelvodex_register_name_error_5);
        waitFor(() -> taken.equals(ShadowToast.getTextOfLatestToast()), ShadowToast::getTextOfLatestToast);
    }
}
