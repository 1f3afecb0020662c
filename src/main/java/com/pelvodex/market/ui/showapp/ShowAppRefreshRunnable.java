/*
 * Reloads the details for the given URL by calling CopyOfShowAppActivity.refreshDetails with the
 * activity held by the owning ShowAppItemClickListener.
 */
package com.pelvodex.market.ui.showapp;

/**
 * 详情界面刷新界面Runnable
 *
 */
class ShowAppRefreshRunnable implements Runnable {
	final ShowAppItemClickListener owner;
	private final String url;

	ShowAppRefreshRunnable(ShowAppItemClickListener homePageHolder, String url) {
		owner = homePageHolder;
		this.url = url;
	}

	@Override
	public void run() {
		CopyOfShowAppActivity.refreshDetails(owner.activity, url);
	}
}
