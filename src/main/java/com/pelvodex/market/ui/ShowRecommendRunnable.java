/*
 * Opens the download error dialog after a failed verification, always with code 202 and the task's
 * error message. Unlike ShowBannerRunnable, it does not first check appContext for null.
 */
package com.pelvodex.market.ui;

import com.pelvodex.down.bean.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.DownloadErrorDialog;

class ShowRecommendRunnable implements Runnable {
	final MainDownloadCallback owner;

	private final DownloadTask task;

	ShowRecommendRunnable(MainDownloadCallback owner, DownloadTask task) {
		this.owner = owner;
		this.task = task;
	}

	@Override
	public void run() {
		DownloadErrorDialog.getInstance().createErrorDialog(MainFrameActivity.appContext, (NewsItem) task.getTag(),
				202, task.getErrorMessage());
	}
}
