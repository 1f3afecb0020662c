/*
 * Runnable with an empty body; running or posting it has no visible effect.
 */
package com.pelvodex.market.ui.util.view;

class EmptyRunnable implements Runnable {
    final LoadCallback callback;

    EmptyRunnable(LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {

    }
}
