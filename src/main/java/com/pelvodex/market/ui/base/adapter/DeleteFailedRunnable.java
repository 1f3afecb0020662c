/*
 * Shows a toast made of the item's name followed by a fixed failure message through the adapter.
 * It is wrapped as a Runnable so that a caller can post it.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bean.AppInfo2;

class DeleteFailedRunnable implements Runnable {
	final DownloadListAdapter controller;
	private final AppInfo2 bean;

	DeleteFailedRunnable(DownloadListAdapter downloadListAdapter,
			AppInfo2 bean) {
		this.controller = downloadListAdapter;
		this.bean = bean;
	}
	@Override
	public void run() {
		controller.showToast(bean.getName() + " 删除失败");
	}
}
