/*
 * Finishes the NotifyManager activity when run, so the finish can be posted as a task.
 */
package com.pelvodex.market.ui;

class NotifyFinishRunnable implements Runnable {

    final NotifyManager manager;

    NotifyFinishRunnable(NotifyManager notifyManager) {
        this.manager = notifyManager;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.manager.finish();
    }
}
