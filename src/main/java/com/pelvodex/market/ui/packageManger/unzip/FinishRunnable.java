/*
 * Closes the InstallActivity it was built with whenever it runs, such as when posted for later
 * execution.
 */
package com.pelvodex.market.ui.packageManger.unzip;

class FinishRunnable implements Runnable {
	final InstallActivity activity;

	FinishRunnable(InstallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
