/*
 * Reads the server's login check reply and updates the shared UserInfo state from it. An xlogin
 * value of 1 marks the user as logged in, starts a user info request and broadcasts success on the
 * main thread. Any other value marks the user as logged out and broadcasts failure.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import android.os.Handler;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

class LoginCheckCallback extends EggRequestListenerAdapter {

    final GameCenterLoader owner;
    private final PageItemGameCenterView.GameCenterHandler callback;

    LoginCheckCallback(GameCenterLoader outer, int type, final PageItemGameCenterView.GameCenterHandler callback) {
        super(type);
        this.owner = outer;
        this.callback = callback;
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public <T  extends Object> void onSuccess2(T rs) {
        try {
            // Any failure here, such as a non-String result, unparseable JSON or a missing xlogin
            // key, is caught and logged, with no state change and no broadcast.
            String jsonStr = (String) rs;
            JSONObject json = new JSONObject(jsonStr);
            int xlogin = json.getInt("xlogin");
            UserInfo bean = UserInfo.getInstance(GameCenterLoader.context);
            // 登录通过
            if (xlogin == 1) {
                bean.setState("1");
                owner.requestUserInfo(callback);
                new Handler(GameCenterLoader.context.getMainLooper()).post(new LoginSuccessRunnable(this, bean));
            } else {
                bean.setState("0");
                new Handler(GameCenterLoader.context.getMainLooper()).post(new LoginFailRunnable(this, bean));
            }
        } catch (Exception e) {
            FileLogger.errorMessage("MainFrameActivity", e.getMessage());
        }
    }
}
