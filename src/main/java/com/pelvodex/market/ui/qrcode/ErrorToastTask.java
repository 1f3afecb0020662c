/*
 * Runnable posted to the activity's handler that shows the message returned with status 0 as a
 * toast on that handler's thread.
 */
package com.pelvodex.market.ui.qrcode;

class ErrorToastTask implements Runnable {
    final GiftDetailsCallback callback;
    private final String message;

    ErrorToastTask(GiftDetailsCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        callback.activity
                .toast(message);
    }
}
