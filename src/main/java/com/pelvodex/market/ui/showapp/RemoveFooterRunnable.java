/*
 * Applies the loaded comments through updateComments, then refreshes the adapter and removes the
 * footer view that AddFooterRunnable added.
 */
package com.pelvodex.market.ui.showapp;

/**
 * 移除listView底部
 *
 */
class RemoveFooterRunnable implements Runnable {
	final CopyOfShowAppActivity activity;
	private final boolean refresh;

	RemoveFooterRunnable(CopyOfShowAppActivity activity, boolean refresh) {
		this.activity = activity;
		this.refresh = refresh;
	}

	@Override
	public void run() {
		CopyOfShowAppActivity.updateComments(activity, refresh);
		// While there is no adapter, the footer stays in place.
		if (activity.commentAdapter != null) {
			activity.commentAdapter.notifyDataSetChanged();
			System.out.println("移除1==========");
			activity.commentListView.removeFooterView(activity.footerLoadView);
		}
	}
}
