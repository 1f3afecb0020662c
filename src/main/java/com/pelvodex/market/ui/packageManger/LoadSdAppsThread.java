/*
 * Background thread that gathers the SD-card apps into MovePKActivity's static sdApps list, wraps
 * them in a new SDInstalledAppDapter, and queues an AdapterRefreshTask for the dialog on
 * messageHandler.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;

import com.pelvodex.market.ui.packageManger.adapter.SDInstalledAppDapter;

/**
 * 搜集SD卡程序数据的线程类。把信息组装成Adapter，然后交给界面线程刷新显示。
 */
class LoadSdAppsThread extends Thread {
	
	final MovePKActivity activity;
	private final AlertDialog dialog;
	
	LoadSdAppsThread(MovePKActivity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void run() {
		MovePKActivity.sdApps = activity.mobileAppManager.getSdApps(activity.getMyActivity());
		MovePKActivity.sdAdapter = new SDInstalledAppDapter(activity.getMyActivity(), MovePKActivity.sdApps);
		
		MovePKActivity.AdapterRefreshTask refreshTask = new MovePKActivity.AdapterRefreshTask(dialog);
		activity.messageHandler.post(refreshTask);
		
		// sdNeedsLoad is cleared only after the refresh has been posted; the static sdLoadPending
		// flag is left untouched.
		activity.sdNeedsLoad = false;
	}
	
}
