/*
 * Refreshes the user's egg balance from a server reply. It parses the usable and frozen counts,
 * stores them on the UserInfo singleton and persists it. It then broadcasts one intent to reset
 * the exchange top view and a second one to refresh the top banner, typed 2 and carrying the
 * updated UserInfo. A missing field or a malformed reply is logged before any broadcast is sent.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Intent;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

class RefreshEggCallback implements ResultCallback {
    final EggExchangeAdapter controller;

    RefreshEggCallback(EggExchangeAdapter controller) {
        this.controller = controller;
    }

    @Override
    public void onStart() {
        FileLogger.debug("EggUserCenterFragment", "开始刷新金蛋");
    }

    @Override
    public <T> void onSuccess(T data) {
        String result = (String) data;
        this.controller.logMessage(result);

        try {
            UserInfo userInfo = UserInfo.getInstance(this.controller.context);
            JSONObject json = new JSONObject(result);
            int useEgg = json.getInt("useegg");
            int freezeEgg = json.getInt("freezegg");
            userInfo.setEgg(useEgg);
            // The frozen count goes into setLoginCount here, as it does in EggStatusCallback.
            userInfo.setLoginCount(freezeEgg);
            UserInfo.saveToStore(this.controller.context, userInfo);
            // Broadcasts follow the store write, so the new counts are persisted before any
            // receiver is told.
            this.controller.context.sendBroadcast(new Intent("reset_exchange_top_view"));
            Intent intent = new Intent("mmy_refresh_top_banner");
            intent.putExtra("type", 2);
            intent.putExtra("bean", userInfo);
            this.controller.context.sendBroadcast(intent);
        } catch (Exception e) {
            FileLogger.error("EggUserCenterFragment", e);
        }

    }

    @Override
    public void onError(Throwable error) {
        FileLogger.debug("EggUserCenterFragment", "刷新金蛋失败" + error.getMessage());
        this.controller.logException(error);
    }
}
