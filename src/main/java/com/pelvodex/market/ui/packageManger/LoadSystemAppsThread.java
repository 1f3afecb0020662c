/*
 * Background thread that fills the static systemApps list from mobileAppManager, wraps it in a new
 * SystemInstalledAppDapter, and posts an AdapterRefreshTask for the dialog to messageHandler.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;

import com.pelvodex.market.ui.packageManger.adapter.SystemInstalledAppDapter;

/**
 * 搜集系统程序数据的线程类。把信息组装成Adapter，然后交给界面线程刷新显示。
 */
class LoadSystemAppsThread extends Thread {
	
	final MovePKActivity activity;
	private final AlertDialog dialog;
	
	LoadSystemAppsThread(MovePKActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		MovePKActivity.systemApps = activity.mobileAppManager.getSystemApps(activity.getMyActivity());
		MovePKActivity.systemAdapter = new SystemInstalledAppDapter(activity.getMyActivity(), MovePKActivity.systemApps);
		
		MovePKActivity.AdapterRefreshTask refreshTask = new MovePKActivity.AdapterRefreshTask(dialog);
		activity.messageHandler.post(refreshTask);
		
		// The flag is cleared after the refresh is posted, so it stays set for the whole time the
		// list is being built.
		activity.systemNeedsLoad = false;
	}
	
}
