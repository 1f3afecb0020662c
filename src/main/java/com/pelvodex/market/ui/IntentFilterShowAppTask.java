/*
 * Runs 6000 ms after the load task when the market had not started, which gives the splash screen
 * time first. It closes the progress dialog and opens the detail screen with the item under
 * "news". It then finishes the intent-filter activity.
 */
package com.pelvodex.market.ui;

import android.app.ProgressDialog;
import android.content.Intent;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

class IntentFilterShowAppTask implements Runnable {
	final IntentFilterLoadTask task;
	private final ProgressDialog progressDialog;
	private final NewsItem app;
	IntentFilterShowAppTask(IntentFilterLoadTask task,
			ProgressDialog progressDialog, NewsItem app) {
		this.task = task;
		this.progressDialog = progressDialog;
		this.app = app;
	}

	@Override
	public void run() {
		progressDialog.dismiss();
		Intent intent = new Intent(task.activity, ShowAppActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("news", app);
		task.activity.startActivity(intent);
		task.activity.logDebug("后启动展示页");
		// Finishing comes last, so the activity is still alive when it starts the detail screen.
		task.activity.finish();
	}
}
