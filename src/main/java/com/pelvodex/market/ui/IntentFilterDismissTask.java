/*
 * Runnable that the load task posts to the activity's handler so the progress dialog is dismissed
 * on that handler's thread.
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;

class IntentFilterDismissTask implements Runnable {
	final IntentFilterLoadTask task;
	private final ProgressDialog progressDialog;
	IntentFilterDismissTask(IntentFilterLoadTask task,
			ProgressDialog progressDialog) {
		this.task = task;
		this.progressDialog = progressDialog;
	}

	@Override
	public void run() {
		progressDialog.dismiss();
	}
}
