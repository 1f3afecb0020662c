/*
 * Runnable that shows a stored Throwable's message as a long toast, since duration 1 is
 * Toast.LENGTH_LONG, using the controller's context.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Toast;

class ShowErrorToastRunnable implements Runnable {
    final EggExchangeAdapter controller;
    private final Throwable error;

    ShowErrorToastRunnable(EggExchangeAdapter controller, Throwable error) {
        this.controller = controller;
        this.error = error;
    }

    @Override
    public void run() {
        Toast.makeText(this.controller.context, this.error.getMessage(), 1).show();
    }
}
