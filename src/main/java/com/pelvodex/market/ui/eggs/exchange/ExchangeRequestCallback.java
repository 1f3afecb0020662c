/*
 * Forwards the raw reply of an exchange request to the controller's handler as message 5. It packs
 * the prize, the reply text, and the key and value arrays used for the request into a Bundle.
 * Nothing is parsed here. Empty replies become message 3, and errors are logged and then passed to
 * the parent adapter.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.os.Bundle;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;

class ExchangeRequestCallback extends EggRequestListenerAdapter {
    final EggExchangeAdapter controller;
    private final GoldenEggBean prize;
    private final String[] keys;
    private final String[] values;

    ExchangeRequestCallback(EggExchangeAdapter controller, int requestCode, GoldenEggBean prize, String[] keys, String[] values) {
        super(requestCode);
        this.controller = controller;
        this.prize = prize;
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
        String result = (String) data;
        this.controller.logMessage(result);
        Bundle bundle = new Bundle();
        // The prize travels twice: inside the Bundle under "bean" and as the message object.
        bundle.putSerializable("bean", this.prize);
        bundle.putString("result", result);
        bundle.putStringArray("key", this.keys);
        bundle.putStringArray("value", this.values);
        EggExchangeAdapter.logByLevel("i", result);
        this.controller.sendBundleObjMessage(5, bundle, this.prize);
    }
}
