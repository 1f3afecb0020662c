/*
 * Runnable that calls checkFirstRun on the held MovePKActivity whenever it is run.
 */
package com.pelvodex.market.ui.packageManger;

class MovePkRunnable implements Runnable {
    final MovePKActivity activity;

    MovePkRunnable(MovePKActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkFirstRun();
    }

}
