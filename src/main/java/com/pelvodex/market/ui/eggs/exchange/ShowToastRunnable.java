/*
 * Runnable that shows a fixed message as a long toast in the controller's context, since duration
 * 1 equals Toast.LENGTH_LONG.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final EggExchangeAdapter controller;
    private final String message;

    ShowToastRunnable(EggExchangeAdapter controller, String message) {
        this.controller = controller;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(this.controller.context, this.message, 1).show();
    }
}
