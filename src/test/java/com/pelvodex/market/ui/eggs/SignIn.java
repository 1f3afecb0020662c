package com.pelvodex.market.ui.eggs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.UserBean;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Signs a user in through the login screen, as the app does before the egg screens open. */
public final class SignIn {

    private SignIn() {
    }

    public static UserBean as(String name, String password) throws InterruptedException {
        // A new process: OkGo has its own client until the task wall, which the shell starts,
        // gives it one that bypasses the proxy (an earlier test of this JVM may have done so).
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().build());
        EggLoginDialogActivity login = Robolectric.buildActivity(EggLoginDialogActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.pelvodex_login_dialog_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.pelvodex_login_dialog_password)).setText(password);
        login.findViewById(R.id.pelvodex_login_dialog_login).performClick();
        EggLoginDialogActivityTest.waitFor(login::isFinishing);
        return UserBean.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Registers a new user (no eggs, no egg log) through the register page and signs it in. */
    public static UserBean newUser(String name) throws InterruptedException {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EggRegistFragment register = new EggRegistFragment();
        register.setData(new Bundle());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, register).commitNow();
        ((EditText) host.findViewById(R.id.pelvodex_reg_nickname)).setText(name);
        ((EditText) host.findViewById(R.id.pelvodex_reg_pass)).setText("secret77");
        ((EditText) host.findViewById(R.id.pelvodex_reg_phone)).setText("13900000009");
        ((EditText) host.findViewById(R.id.pelvodex_phone_code)).setText("1234");
        host.findViewById(R.id.btn_pelvodex_reg_submit).performClick();
        String done = RuntimeEnvironment.getApplication().getString(R.string.pelvodex_register_success);
        EggLoginDialogActivityTest.waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast()));
        return as(name, "secret77");
    }
}
