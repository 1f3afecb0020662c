/*
 * Handles the reply to an egg request tied to one prize. On status 1 it copies the returned usable
 * and frozen egg counts into the shared UserInfo singleton. It then hands the status and message
 * to the controller's handler as message 2, with the prize as the message object. An empty reply,
 * or any failure while casting or parsing, becomes message 3 instead. onError logs and then defers
 * to the parent adapter.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.os.Bundle;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.UserInfo;

import org.json.JSONObject;

class EggStatusCallback extends EggRequestListenerAdapter {
    final EggExchangeAdapter controller;
    private final GoldenEggBean prize;

    EggStatusCallback(EggExchangeAdapter controller, int requestCode, GoldenEggBean prize) {
        super(requestCode);
        this.controller = controller;
        this.prize = prize;
    }

    @Override
    public void onError(Throwable error) {
        this.controller.logException(error);
        super.onError(error);
    }

    @Override
    public void onEmpty() {
        this.controller.sendObjMessage(3, null);
    }

    @Override
    public <T> void onSuccess2(T data) {
        String result = (String) data;
        this.controller.logMessage(result);
        EggExchangeAdapter.logByLevel("i", result);

        try {
            JSONObject json = new JSONObject(result);
            int status = json.getInt("status");
            if (status == 1) {
                int useEgg = json.getInt("useegg");
                int freezeEgg = json.getInt("freezegg");
                UserInfo userInfo = UserInfo.getInstance(this.controller.context);
                userInfo.setEgg(useEgg);
                // The frozen count is stored through setLoginCount and only in memory, because
                // this path never calls saveToStore.
                userInfo.setLoginCount(freezeEgg);
            }

            // Read after the status branch, so a reply lacking "message" falls into the catch even
            // when the counts were already updated.
            String message = json.getString("message");
            Bundle bundle = new Bundle();
            bundle.putInt("state", status);
            bundle.putString("message", message);
            this.controller.sendBundleObjMessage(2, bundle, this.prize);
        } catch (Exception e) {
            EggExchangeAdapter.logByLevel("e", e.getMessage());
            this.controller.sendObjMessage(3, "e");
        }

    }
}
