/*
 * Receives the password check reply and forwards it unparsed to the controller's handler as
 * message 4. It bundles the prize with the raw reply text and also passes the prize as the message
 * object. A failure while building the message is logged to file and shown as a connection error
 * toast. onError only logs.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.os.Bundle;

import com.pelvodex.market.bussiness.api.ResultCallback;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.FileLogger;

class PasswordCheckCallback implements ResultCallback {
    final EggExchangeAdapter controller;
    private final GoldenEggBean prize;

    PasswordCheckCallback(EggExchangeAdapter controller, GoldenEggBean prize) {
        this.controller = controller;
        this.prize = prize;
    }

    @Override
    public void onStart() {
    }

    @Override
    public <T> void onSuccess(T data) {
        try {
            String result = (String) data;
            this.controller.logMessage(result);
            System.out.println("验证密码结束  result：" + result);
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", this.prize);
            bundle.putString("result", result);
            EggExchangeAdapter.logByLevel("i", result);
            this.controller.sendBundleObjMessage(4, bundle, this.prize);
        } catch (Exception e) {
            FileLogger.errorMessage("EggExchangePrizeAdapter", "checkPass error : " + e.getMessage());
            this.controller.showToastResId(R.string.pelvodex_connection_error);
        }

    }

    /**
     * There is no parent adapter to defer to, so errors reach only the controller's log and no
     * message is sent.
     */
    @Override
    public void onError(Throwable error) {
        this.controller.logException(error);
    }
}
