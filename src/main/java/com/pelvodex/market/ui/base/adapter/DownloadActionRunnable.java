/*
 * Deletes one item's files through the adapter reached from DownloadActionClickListener. That
 * listener starts this on a new thread for states 2 or 6 when the checkbox is ticked.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bean.AppInfo2;

class DownloadActionRunnable implements Runnable {
	final DownloadActionClickListener controller;
	private final AppInfo2 bean;

	DownloadActionRunnable(DownloadActionClickListener downloadActionClickListener,
			AppInfo2 bean) {
		this.controller = downloadActionClickListener;
		this.bean = bean;
	}

	@Override
	public void run() {
		controller.controller.deleteAppFiles(bean);
	}
}
