/*
 * Runnable posted half a second after a verified download. If the item's SDK version is within
 * JsonParser's level, it asks the data service to show recommendations for the task's tagged item.
 */
package com.pelvodex.market.ui;

import com.pelvodex.down.bean.DownloadTask;
import com.pelvodex.market.model.NewsItem;

class AppInstallRunnable implements Runnable {
	final MainDownloadCallback owner;

	private final NewsItem appBean;
	private final DownloadTask task;

	AppInstallRunnable(MainDownloadCallback owner, NewsItem appBean, DownloadTask task) {
		this.owner = owner;
		this.appBean = appBean;
		this.task = task;
	}

	@Override
	public void run() {
		if (owner.isWithinLimit(appBean)) {
			owner.activity.dataService.showRecommend(MainFrameActivity.appContext, (NewsItem) task.getTag());
		}
	}
}
