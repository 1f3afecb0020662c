/*
 * Implements the DownloadListener callbacks for the app detail screen, holding the ShowAppActivity
 * it was built for; the start and finish callbacks take no action.
 */
package com.pelvodex.market.ui.showapp;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.util.download.DownloadListener;

class ShowAppEventListener implements DownloadListener {

	final ShowAppActivity activity;
	
	ShowAppEventListener(ShowAppActivity activity){
		this.activity = activity;
		
	}
	
	@Override
	public void onStart(int code, AppInfo2 appInfo) {
		
	}

	@Override
	public void onFinish(int code, AppInfo2 appInfo) {
		
	}

}
