/*
 * Handles the reply to the profile save request. On status 1, the same key and value pairs that
 * were sent are applied to the local user profile, which is then saved. On status 0, code 8 is
 * signalled to the adapter. A request failure or an unreadable reply sends code 3.
 */
package com.pelvodex.market.ui.eggs.exchange;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.ebo.EggHttpHandler;
import com.pelvodex.market.util.LogUtil;

import org.json.JSONObject;

class ExchangePrizeCallback extends EggHttpHandler{
    
    final ExchangeAdapter fragment;
    
    /**
     * Kept from construction so that a success applies exactly the pairs that were submitted; keys
     * and values match by index.
     */
    private final String[] keys;
    
    private final String[] values;

    ExchangePrizeCallback(ExchangeAdapter fragment, int what, String[] keys, String[] values) {
        super(what);
        this.fragment = fragment;
        this.keys = keys;
        this.values = values;
    }

    @Override
    public void onError(Throwable cause) {
        fragment.logException(cause);
        super.onError(cause);
    }

    @Override
    public void onFailed() {
        fragment.sendObject(3, null);
    }

    @Override
    public <T> void onResult(T t) {
        try {
            String json = (String) t;
            fragment.logDebug(json);
            JSONObject info = new JSONObject(json);
            int status = info.getInt("status");
            switch (status) {
            case 0://更新失败
                fragment.sendWhat(8);
                break;
            case 1:
                fragment.saveUserInfo(keys, values);
                UserInfo userInfo = UserInfo.getInstance(fragment.context);
                UserInfo.save(fragment.context, userInfo);//更新本地数据成功
                break;
            // Statuses other than 0 and 1 change nothing and send no message.
            default: 
                break;
            }
        } catch (Exception e) {
            fragment.sendObject(3, null);
            LogUtil.error("EggExchangePrizeAdapter", "兑换实物:" + e.getMessage());
        }
    }
};
