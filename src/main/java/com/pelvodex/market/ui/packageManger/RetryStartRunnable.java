/*
 * Runs verifyAndInstall on the activity reached through its parent listener; any exception is
 * printed and swallowed, so none escapes run.
 */
package com.pelvodex.market.ui.packageManger;

class RetryStartRunnable implements Runnable {

    final RetryStartListener parent;

    RetryStartRunnable(RetryStartListener listener) {
        parent = listener;
    }

    @Override
    public void run() {
        try {
            parent.activity.verifyAndInstall();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
