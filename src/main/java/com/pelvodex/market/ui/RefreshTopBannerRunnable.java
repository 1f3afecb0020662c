/*
 * Posted by LoginStateCallback five seconds after a logged-in reply. It broadcasts
 * "mmy_refresh_top_banner" with type 2 and the user info as an extra, and it starts the egg
 * request retry service only on the first launch.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;
import com.pelvodex.market.util.FileLogger;

class RefreshTopBannerRunnable implements Runnable {

	final LoginStateCallback owner;
	
	private final UserInfo bean;
	
	RefreshTopBannerRunnable(LoginStateCallback owner, final UserInfo bean){
		this.owner = owner;
		this.bean = bean;
	}
	@Override
	public void run() {
		FileLogger.debugAlias("DEVLOG", "更新top");
		Intent intent = new Intent("mmy_refresh_top_banner");
		intent.putExtra("type", 2);
		intent.putExtra("bean", bean);
		owner.activity.sendBroadcast(intent);
		if(MainFrameActivity.isFirstLaunch) {
			EggRequestManager.getInstance().startRetryService(MainFrameActivity.appContext);
		}
	}
}
