/*
 * Cancels the activity's download notification and releases its wake lock, but only once the
 * shared settings count is zero or below, so a nonzero count keeps both.
 */
package com.pelvodex.market.ui;

import android.app.NotificationManager;
import android.content.Context;

import com.pelvodex.market.util.CommonUtil;

class ClearNotificationRunnable implements Runnable {
	final MainDownloadCallback owner;

	ClearNotificationRunnable(MainDownloadCallback owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (CommonUtil.appSettings.getCount() <= 0) {
			NotificationManager nm = (NotificationManager) owner.activity.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(owner.activity.notifyVersionCode);
			owner.activity.releaseWakeLock();
		}
	}
}
