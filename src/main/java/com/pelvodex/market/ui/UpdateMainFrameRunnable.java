/*
 * Runnable that calls initSlidingMenu on the activity, so the call can be posted or delayed.
 */
package com.pelvodex.market.ui;

class UpdateMainFrameRunnable implements Runnable{
	
	final MainFrameActivity activity;

	UpdateMainFrameRunnable(MainFrameActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.initSlidingMenu();
	}
}
