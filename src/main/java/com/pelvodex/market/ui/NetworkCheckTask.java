/*
 * Broadcasts the network-check action. It then acquires the activity's wake lock and releases it
 * immediately.
 */
package com.pelvodex.market.ui;

import android.content.Intent;

/**
 * 查看网络是否正常
 */
class NetworkCheckTask implements Runnable {
	final MainFrameActivity activity;

	NetworkCheckTask(MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.sendBroadcast(new Intent("mmy_check_net_work"));
		activity.acquireWakeLock();
		activity.releaseWakeLock();
	}
}
