/*
 * Refreshes the activity's flower view, reached through the owning PostRefreshTask.
 */
package com.pelvodex.market.ui.eggsjob;

class RefreshTaskRunnable implements Runnable {
    final PostRefreshTask task;

    RefreshTaskRunnable(PostRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.flowerView.refresh();
    }
}
