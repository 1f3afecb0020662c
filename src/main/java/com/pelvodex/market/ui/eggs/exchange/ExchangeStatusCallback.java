/*
 * Interprets the status field of an exchange reply. Status 0 sends message code 8 to the
 * controller. Status 1 writes the submitted key and value pairs through saveUserInfo and saves the
 * UserInfo singleton. Any other status is ignored. An empty reply, or any failure while casting or
 * parsing, sends message 3 and writes an error line to the file log.
 */
package com.pelvodex.market.ui.eggs.exchange;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONObject;

class ExchangeStatusCallback extends EggRequestListenerAdapter {
    final EggExchangeAdapter controller;
    private final String[] keys;
    private final String[] values;

    ExchangeStatusCallback(EggExchangeAdapter controller, int requestCode, String[] keys, String[] values) {
        super(requestCode);
        this.controller = controller;
        this.keys = keys;
        this.values = values;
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
        // The cast sits inside the try, so a non-String reply also ends in message 3.
        try {
            String result = (String) data;
            this.controller.logMessage(result);
            switch(new JSONObject(result).getInt("status")) {
                case 0:
                    this.controller.sendCodeMessage(8);
                    break;
                case 1:
                    this.controller.saveUserInfo(this.keys, this.values);
                    // Persisting runs after saveUserInfo has been called with the submitted pairs.
                    UserInfo userInfo = UserInfo.getInstance(this.controller.context);
                    UserInfo.saveToStore(this.controller.context, userInfo);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            this.controller.sendObjMessage(3, null);
            FileLogger.errorMessage("EggExchangePrizeAdapter", "兑换实物:" + e.getMessage());
        }

    }
}
