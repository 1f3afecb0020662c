/*
 * Runnable that gets the system NotificationManager through the activity and cancels the
 * notification whose id the activity holds in notificationId when the task runs.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.NotificationManager;
import android.content.Context;

/**
 * 取消通知的任务。用于移除指定的通知。
 */
class CancelNotificationTask implements Runnable {
	
	final NewUnMpkActivity activity;
	
	CancelNotificationTask(NewUnMpkActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(activity.notificationId);
	}
}
