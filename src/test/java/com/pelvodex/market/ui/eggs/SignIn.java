package com.pelvodex.market.ui.eggs;

import android.widget.EditText;

import com.lzy.okgo.OkGo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.UserBean;

import okhttp3.OkHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
