/*
 * Handles the server reply to a prize exchange and reports it to the adapter as message code 2,
 * with a Bundle of state and message plus the prize. A failed request or an unreadable reply is
 * reported as code 3 instead. A status of 1 also copies the new usable and frozen egg counts into
 * the shared UserInfo.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.os.Bundle;

import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.ebo.EggHttpHandler;

import org.json.JSONObject;

class EggRequestCallback extends EggHttpHandler{

    final ExchangeAdapter fragment;
    
    /**
     * The prize being exchanged, passed back with the result so the adapter knows which item the
     * reply is about.
     */
    private final EggPrize prize;

    EggRequestCallback(ExchangeAdapter fragment, int what, EggPrize prize) {
        super(what);
        this.fragment = fragment;
        this.prize = prize;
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

        String info = (String) t;
        fragment.logDebug(info);
        ExchangeAdapter.logByLevel("i", info);
        try {
            JSONObject json = new JSONObject(info);
            int status = json.getInt("status");
            if(status == 1) {
                //兑换成功，刷新用户金蛋
                String usegg = json.getString("useegg");
                String freezegg = json.getString("freezegg");
                UserInfo user = UserInfo.getInstance(fragment.context);
                user.setUseEgg(usegg);
                user.setFreezeEgg(freezegg);
            }
            // The message is read for every status. If it or status is absent, or either egg count
            // is absent on success, the catch sends code 3 with "e" in place of the result.
            String message = json.getString("message");
            Bundle b = new Bundle();
            b.putInt("state", status);
            b.putString("message", message);
            fragment.sendBundleObject(2, b, prize);
        } catch (Exception e) {
            ExchangeAdapter.logByLevel("e", e.getMessage());
            fragment.sendStringObject(3, "e");
        }
    }
};
