/*
 * Starts the item's download through the shared CommonUtil.appSettings, using the stored context.
 * It then shows a toast with the item's title followed by a start-download message through the
 * MainHttpSpecialActivity.
 */
package com.pelvodex.market.ui;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;

class DownloadToastTask implements Runnable {
	final MainHttpSpecialActivity activity;
	private final Context context;
	private final NewsItem appInfo;


	DownloadToastTask(MainHttpSpecialActivity activity, Context context, NewsItem appInfo){
		this.activity = activity;
		this.context = context;
		this.appInfo = appInfo;
	}

	@Override
	public void run() {
		CommonUtil.appSettings.startDownload(context,
				appInfo.getDownloadInfo());
		activity.toast(appInfo.getTitle() + " 开始下载");
	}
}
