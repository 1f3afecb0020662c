/*
 * Runs on the timer's thread and posts a RefreshTaskRunnable to the handler, so the flower view
 * refresh runs on the handler's thread.
 */
package com.pelvodex.market.ui.eggsjob;

import android.os.Handler;

import java.util.TimerTask;

class PostRefreshTask extends TimerTask {
    final QBAwardActivity activity;
    private final Handler handler;

    PostRefreshTask(QBAwardActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.post(new RefreshTaskRunnable(this));
    }
}
