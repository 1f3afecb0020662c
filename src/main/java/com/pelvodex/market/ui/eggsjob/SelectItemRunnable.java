/*
 * Calls reportWithType with the stored one-based type on whatever thread runs it, which is a new
 * background thread when started by DialogItemClickListener.
 */
package com.pelvodex.market.ui.eggsjob;

class SelectItemRunnable implements Runnable {
    final DialogItemClickListener listener;
    private final String value;

    SelectItemRunnable(DialogItemClickListener listener, String value) {
        this.listener = listener;
        this.value = value;
    }

    @Override
    public void run() {
        listener.activity.reportWithType(this.value);
    }
}
