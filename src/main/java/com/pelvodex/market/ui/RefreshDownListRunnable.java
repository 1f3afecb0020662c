/*
 * Sends the "mmy_rest_down_list" broadcast, the same action MainDownloadCallback sends after a
 * failed patch merge, to whatever receivers listen for it.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

class RefreshDownListRunnable implements Runnable {
	
	final MainFrameActivity activity;
	
	RefreshDownListRunnable(MainFrameActivity activity){
		this.activity = activity;
	}
	

	@Override
	public void run() {
		Intent intent = new Intent("mmy_rest_down_list");
		activity.sendBroadcast(intent);
	}
}
