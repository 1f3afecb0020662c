/*
 * Runnable that calls ShowAppActivity.loadData on whichever thread runs it.
 */
package com.pelvodex.market.ui.showapp;

class LoadDataTask implements Runnable {
	final ShowAppActivity activity;
	
	LoadDataTask(ShowAppActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.loadData();
	}
}
