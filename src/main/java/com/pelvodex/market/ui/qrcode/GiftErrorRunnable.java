/*
 * Reports a failed gift request on the activity's handler. It dismisses the progress dialog, then
 * toasts a failure prefix followed by the throwable's message; a missing message prints as null.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.ProgressDialog;

class GiftErrorRunnable implements Runnable {
    final GiftDetailsCallback2 callback;
    private final ProgressDialog dialog;
    private final Throwable error;

    GiftErrorRunnable(GiftDetailsCallback2 callback, ProgressDialog dialog, Throwable error) {
        this.callback = callback;
        this.dialog = dialog;
        this.error = error;
    }

    @Override
    public void run() {
        dialog.dismiss();
        callback.activity.toast("失败:" + error.getMessage());
    }
}
