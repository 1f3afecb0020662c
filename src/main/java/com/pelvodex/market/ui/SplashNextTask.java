/*
 * Runnable that asks the splash activity to save its channel code.
 */
package com.pelvodex.market.ui;

class SplashNextTask implements Runnable {
	final SplashActivity activity;
	SplashNextTask(SplashActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		activity.saveChannelCode();
	}
}
