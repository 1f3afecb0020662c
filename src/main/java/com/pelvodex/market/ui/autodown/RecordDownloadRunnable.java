/*
 * Main-thread runnable that hands the item's download request to the shared settings object,
 * passing false as the second argument.
 */
package com.pelvodex.market.ui.autodown;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;

class RecordDownloadRunnable implements Runnable {
	
	final AutoDownTask task;
	private final NewsItem info;
	
	RecordDownloadRunnable(AutoDownTask autodowntask, NewsItem item){
		task = autodowntask;
		info = item;
	}
	
	@Override
	public void run() {
		 // Fails with a NullPointerException if appSettings is still null; AutoDownTask waits for
		 // it before posting this.
		 CommonUtil.appSettings.dispatchDownload(info.buildDownloadRequest(), false);
	}
	
}
