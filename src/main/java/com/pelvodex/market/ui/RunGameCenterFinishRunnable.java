/*
 * Finishes the game center launcher activity when run, so closing it can be posted as a task.
 */
package com.pelvodex.market.ui;

class RunGameCenterFinishRunnable implements Runnable {

    final RunGameCenterActivity activity;

    RunGameCenterFinishRunnable(RunGameCenterActivity runGameCenterActivity) {
        this.activity = runGameCenterActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.finish();
    }
}
