/*
 * Runnable that, when run, calls startDownloadListener on the CopyOfShowAppActivity it was built
 * with, on whatever thread executes it.
 */
package com.pelvodex.market.ui.showapp;

class ActivityRefreshTask implements Runnable {
	final CopyOfShowAppActivity activity;      

	ActivityRefreshTask(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	public void run() {
			activity.startDownloadListener();

	}
}
