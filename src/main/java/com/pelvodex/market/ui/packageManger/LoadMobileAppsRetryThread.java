/*
 * Background thread that collects the phone-installed apps and stores them, along with a new
 * MobileInstalledAppDapter, in MovePKActivity's static fields. It then posts an AdapterRefreshTask
 * carrying the dialog to the activity's messageHandler.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;

import com.pelvodex.market.ui.packageManger.adapter.MobileInstalledAppDapter;

/**
 * 搜集手机程序数据的线程类。把信息组装成Adapter，然后交给界面线程刷新显示。
 */
class LoadMobileAppsRetryThread extends Thread {
	
	final MovePKActivity activity;
	private final AlertDialog dialog;
	
	LoadMobileAppsRetryThread(MovePKActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		MovePKActivity.mobileApps = activity.mobileAppManager.getMobileApps(activity.getMyActivity());
		MovePKActivity.mobileAdapter = new MobileInstalledAppDapter(activity.getMyActivity(), MovePKActivity.mobileApps);
		
		MovePKActivity.AdapterRefreshTask refreshTask = new MovePKActivity.AdapterRefreshTask(dialog);
		activity.messageHandler.post(refreshTask);
		
		// mobileNeedsLoad is cleared only after the refresh task is posted, so it stays true while
		// the list is being gathered.
		activity.mobileNeedsLoad = false;
	}
}
