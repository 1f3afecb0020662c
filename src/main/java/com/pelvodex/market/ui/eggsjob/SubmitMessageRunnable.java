package com.pelvodex.market.ui.eggsjob;

import org.json.JSONObject;

/**
 * Runnable that shows the message string from a server reply as a toast on the activity that owns
 * the callback.
 */
class SubmitMessageRunnable implements Runnable {

    final SubmitResponseCallback callbackOwner;
    private final JSONObject json;

    SubmitMessageRunnable(SubmitResponseCallback callbackOwner, JSONObject json) {
        this.callbackOwner = callbackOwner;
        this.json = json;
    }

    @Override
    public void run() {
        // getString throws when the reply has no message key; that error is logged and no toast
        // appears.
        try {
            callbackOwner.activity.toast(json.getString("message"));
        } catch (Exception e) {
            callbackOwner.activity.logError(e);
        }
    }
}
