/*
 * Posted when loading app details throws. It tells the user the resource could not be found,
 * closes the progress dialog and finishes the intent-filter activity.
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;

class IntentFilterErrorTask implements Runnable {
	final IntentFilterLoadTask task;
	private final ProgressDialog progressDialog;
	IntentFilterErrorTask(IntentFilterLoadTask task,
			ProgressDialog progressDialog) {
		this.task = task;
		this.progressDialog = progressDialog;
	}
	@Override
	public void run() {
		task.activity.toast("查询不到指定的资源");
		progressDialog.dismiss();
		task.activity.finish();
	}
}
