/*
 * Runnable that asks the activity to load news content for the page type given at construction,
 * passing the activity itself as the first argument.
 */
package com.pelvodex.market.ui;

class SpecialPageLoadTask implements Runnable {
	final MainHttpSpecialActivity activity;
	private final int pageType;


	SpecialPageLoadTask(MainHttpSpecialActivity activity, int pageType){
		this.activity = activity;
		this.pageType = pageType;
	}
        
	@Override
	public void run() {
		activity.loadNewsContent(activity, pageType);
	}
        
}
