/*
 * Processes the user info reply, and retries through requestUserInfo when the reply is empty or
 * cannot be read, with each retry counted by the loader. A status of 1 stores the registration
 * count from the nested data object in the shared UserInfo, saves it, and posts the raw reply with
 * code 0xCF.
 */
package com.pelvodex.market.ui.gamecenter.loader;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.gamecenter.PageItemGameCenterView;

import org.json.JSONObject;

class UserInfoCallback extends EggRequestListenerAdapter {

    final GameCenterLoader owner;
    private final PageItemGameCenterView.GameCenterHandler callback;

    UserInfoCallback(GameCenterLoader outer, int type, final PageItemGameCenterView.GameCenterHandler callback) {
        super(type);
        this.owner = outer;
        this.callback = callback;
    }

    @Override
    public void onEmpty() {
        // Retry through the loader; its counter makes the fourth call overall return without
        // sending a request.
        owner.requestUserInfo(callback);
    }

    @Override
    public <T  extends Object> void onSuccess2(T rs) {
        try {
            String jsonStr = (String) rs;
            JSONObject json = new JSONObject(jsonStr);
            String dataStr = json.getString("data");
            int mainStatus = json.getInt("status");
            if (mainStatus == 1) {
                // data holds a JSON string that is parsed a second time; regnum is stored as its
                // decimal text, so 12 becomes "12".
                int regnum = new JSONObject(dataStr).getInt("regnum");
                UserInfo bean = UserInfo.getInstance(GameCenterLoader.context);
                bean.setRegNum(regnum + "");
                UserInfo.saveToStore(GameCenterLoader.context, bean);
                owner.postResult(callback, 0xCF, rs);
            } else if (mainStatus == 0) {
                json.getString("message");
            }
        } catch (Exception e) {
            owner.requestUserInfo(callback);
        }
    }
}
