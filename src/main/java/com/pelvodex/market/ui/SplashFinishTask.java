/*
 * Opens the main frame and then finishes the splash activity held by the auto-download task that
 * scheduled it.
 */
package com.pelvodex.market.ui;

class SplashFinishTask implements Runnable {
	final SplashAutoDownloadTask autoDownloadTask;
	SplashFinishTask(SplashAutoDownloadTask autoDownloadTask) {
		this.autoDownloadTask = autoDownloadTask;
	}
	@Override
	public void run() {
		autoDownloadTask.activity.openMainFrame();
		autoDownloadTask.activity.finish();
	}
	
}
