/*
 * Appends the activity's footer loading view to its comment list when run, and prints a marker
 * line to standard output; RemoveFooterRunnable takes the footer off again.
 */
package com.pelvodex.market.ui.showapp;

/**
 * 添加listView底部
 *
 */
class AddFooterRunnable implements Runnable {
	AddFooterRunnable(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.commentListView.addFooterView(activity.footerLoadView);
		System.out.println("添加==========");
	}

	final CopyOfShowAppActivity activity;
}
