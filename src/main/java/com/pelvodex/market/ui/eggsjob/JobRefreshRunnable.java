/*
 * Runnable that calls registerDownloadCallback on the JobActivity it was built with, each time it
 * runs.
 */
package com.pelvodex.market.ui.eggsjob;

class JobRefreshRunnable implements Runnable {

    final JobActivity activity;

    JobRefreshRunnable(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.registerDownloadCallback();
    }
}
