/*
 * Runs on the details activity's handler after a successful gift request: it closes the progress
 * dialog first, then shows the returned code through the activity reached via the callback.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.ProgressDialog;

class GiftDataRunnable implements Runnable {
    final GiftDetailsCallback2 callback;
    private final ProgressDialog dialog;
    private final String data;

    GiftDataRunnable(GiftDetailsCallback2 callback, ProgressDialog dialog, String data) {
        this.callback = callback;
        this.dialog = dialog;
        this.data = data;
    }

    @Override
    public void run() {
        dialog.dismiss();
        callback.activity.showGiftCodeDialog(data);
    }
}
