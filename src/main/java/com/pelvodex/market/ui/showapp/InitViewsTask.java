/*
 * Runnable that initialises the details fragment, then the comments fragment. An exception goes to
 * logError and skips any init not yet run.
 */
package com.pelvodex.market.ui.showapp;

class InitViewsTask implements Runnable {

	final ShowAppActivity.ShowAppHandler owner;

	InitViewsTask(ShowAppActivity.ShowAppHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			owner.activity.detailsFragment.init();
			owner.activity.commentsFragment.init();
		} catch (Exception e) {
			owner.activity.logError(e);
		}
	}
}
