/*
 * Broadcasts the refresh-adapter action carrying the activity's taskId and the taskClick flag
 * given at construction, and uses the activity as the sending context.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Intent;

class RefreshBroadcastRunnable implements Runnable {
    final EggImgSubmitActivity activity;
    private final boolean taskClick;

    RefreshBroadcastRunnable(EggImgSubmitActivity activity, boolean taskClick) {
        this.activity = activity;
        this.taskClick = taskClick;
    }

    @Override
    public void run() {
        Intent refreshIntent = new Intent("dep_refresh_adapter");
        refreshIntent.putExtra("taskid", activity.taskId);
        refreshIntent.putExtra("taskclick", taskClick);
        activity.sendBroadcast(refreshIntent);
    }
}
