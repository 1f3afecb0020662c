/*
 * Runs the wrapped task on the calling thread once the shared app settings and the main frame's
 * app context are both set. It sleeps before the first check, so the task starts at least one
 * second late. If the count runs out, the task is dropped without notice.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.util.CommonUtil;

class PushWaitRunnable implements Runnable {

    final PushManagerActivity activity;
    private final Runnable task;

    PushWaitRunnable(PushManagerActivity pushManagerActivity, Runnable runnable) {
        this.activity = pushManagerActivity;
        this.task = runnable;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Waits up to 15 seconds for the app to be ready before running the task
        int i = 15;
        do {
            try {
                // An interrupt is only logged, and the loop keeps counting down.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                this.activity.logError(e);
            }
            if (CommonUtil.appSettings != null && MainFrameActivity.appContext != null) {
                this.task.run();
                return;
            }
            i--;
        } while (i > 0);
    }
}
