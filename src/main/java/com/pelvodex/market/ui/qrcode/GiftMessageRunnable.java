/*
 * Shows a server message for a gift request whose status was 0. It dismisses the progress dialog
 * first, then toasts the message on the activity reached through the callback.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.ProgressDialog;

class GiftMessageRunnable implements Runnable {
    final GiftDetailsCallback2 callback;
    private final ProgressDialog dialog;
    private final String message;

    GiftMessageRunnable(GiftDetailsCallback2 callback, ProgressDialog dialog, String message) {
        this.callback = callback;
        this.dialog = dialog;
        this.message = message;
    }

    @Override
    public void run() {
        dialog.dismiss();
        callback.activity.toast(message);
    }
}
