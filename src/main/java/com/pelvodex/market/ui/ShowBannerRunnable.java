/*
 * Opens the download error dialog for the task's tagged item, passing the status code held in the
 * position field and the task's error message. Nothing is shown while the static appContext is
 * still null.
 */
package com.pelvodex.market.ui;

import com.pelvodex.down.bean.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.DownloadErrorDialog;

class ShowBannerRunnable implements Runnable {
	final MainDownloadCallback owner;

	private final DownloadTask task;
	private final int position;

	ShowBannerRunnable(MainDownloadCallback owner, DownloadTask task, int position) {
		this.owner = owner;
		this.task = task;
		this.position = position;
	}

	@Override
	public void run() {
		if (MainFrameActivity.appContext != null)
			DownloadErrorDialog.getInstance().createErrorDialog(MainFrameActivity.appContext, (NewsItem) task.getTag(),
					position, task.getErrorMessage());
	}
}
