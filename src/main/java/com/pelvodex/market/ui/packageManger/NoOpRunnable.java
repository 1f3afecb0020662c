/*
 * Runnable that keeps a JavaScriptInterface reference; run has an empty body, so posting it
 * changes nothing.
 */
package com.pelvodex.market.ui.packageManger;

class NoOpRunnable implements Runnable {
    final MpkAppFragment.JavaScriptInterface jsInterface;

    NoOpRunnable(MpkAppFragment.JavaScriptInterface ctx) {
        jsInterface = ctx;
    }

    @Override
    public void run() {
    }
}
