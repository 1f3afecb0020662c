/*
 * Defers a toast: holds an activity and a message, and run() passes the message to that activity's
 * toast method.
 */
package com.pelvodex.market.ui;

class ActivityCallRunnable implements Runnable {
	final BaseActivity activity;
	private final String message;

	ActivityCallRunnable(BaseActivity ac, String mess) {
		this.activity = ac;
		message = mess;
	}

	@Override
	public void run() {
		activity.toast(message);
	}
}
