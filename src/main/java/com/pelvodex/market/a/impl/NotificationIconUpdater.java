/*
 * Same icon update as NotificationIconLoader: a loaded image is set as a bitmap, and a failure
 * falls back to R.drawable.icon. The difference is that it posts through the owning
 * InstallHandler's notificationManager field instead of a manager passed in.
 */
package com.pelvodex.market.a.impl;

import android.app.Notification;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.BitmapUtils;

class NotificationIconUpdater extends EmptyImageCallback {

	private final Notification notification;
	private final int notificationId;
	final PackageInstaller.InstallHandler owner;

	NotificationIconUpdater(PackageInstaller.InstallHandler owner, Notification notification, int notificationId) {
		this.owner = owner;
		this.notification = notification;
		this.notificationId = notificationId;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.toBitmap(drawable));
		// The manager is read from owner on each callback, so that field must be set by the time
		// the image result arrives.
		owner.notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onImageFailed(String url, String msg) {
		notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.icon);
		owner.notificationManager.notify(notificationId, notification);
	}
}
