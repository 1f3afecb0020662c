/*
 * Shows a toast saying the incremental merge failed and the app should be downloaded again.
 */
package com.pelvodex.market.ui;

class MergeFailedNotifier implements Runnable {
	final MainDownloadCallback owner;

	MergeFailedNotifier(MainDownloadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.activity.toast("增量合成失败,请重新下载:)");
	}
}
