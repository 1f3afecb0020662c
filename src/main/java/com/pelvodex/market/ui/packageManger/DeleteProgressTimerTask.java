/*
 * Timer callback that forwards each tick to the activity's UI thread.
 */
package com.pelvodex.market.ui.packageManger;

import java.util.TimerTask;

class DeleteProgressTimerTask extends TimerTask {
    final LocalApkDeleteProgressActivity activity;

    DeleteProgressTimerTask(LocalApkDeleteProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the Timer's background thread, so the work is posted through
        // runOnUiThread, and ColorBlinkTask gets this task to reach the activity.
        activity.runOnUiThread(new ColorBlinkTask(this));
    }
}
