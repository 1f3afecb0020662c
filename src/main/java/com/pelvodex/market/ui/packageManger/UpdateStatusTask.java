/*
 * Runnable that, when run, passes the held NewsItem's id to the fragment's updateStatus, with 0 as
 * the first argument.
 */
package com.pelvodex.market.ui.packageManger;

import com.pelvodex.market.model.NewsItem;

/**
 * 更新指定条目的状态
 */
class UpdateStatusTask implements Runnable {
	
	final MpkAppFragment.JavaScriptInterface jsInterface;
	private final NewsItem item;
	
	UpdateStatusTask(MpkAppFragment.JavaScriptInterface jsInterface, NewsItem item) {
		this.jsInterface = jsInterface;
		this.item = item;
	}
	
	@Override
	public void run() {
		jsInterface.fragment.updateStatus(0, item.getNewsId());
	}
}
