/*
 * Completes a download notification once its icon load resolves. A loaded drawable is converted to
 * a bitmap and set as the icon, while a failed load falls back to the app's own icon resource.
 * Both paths call notify again with the same id, so the existing notification is replaced rather
 * than a second one shown.
 */
package com.pelvodex.market.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;
import com.pelvodex.market.ui.util.BitmapUtils;

class NotificationIconCallback extends EmptyImageCallback {

	final MainFrameActivity activity;
	
	private final Notification notification;
	private final NotificationManager notificationManager;
	private final int notificationId;
	
	NotificationIconCallback(MainFrameActivity activity,
			Notification notification,
			NotificationManager notificationManager, int notificationId) {
		this.activity = activity;
		this.notification = notification;
		this.notificationManager = notificationManager;
		this.notificationId = notificationId;
	}

	@Override
	public void onImageLoaded(Drawable draw, String uri) {
		notification.contentView.setImageViewBitmap(
				android.R.id.icon, BitmapUtils.toBitmap(draw));
		notificationManager.notify(notificationId,
				notification);
	}

	@Override
	public void onImageFailed(String uri, String errorInfo) {
		notification.contentView.setImageViewResource(
				android.R.id.icon, R.drawable.icon);
		notificationManager.notify(notificationId,
				notification);
	}
}
