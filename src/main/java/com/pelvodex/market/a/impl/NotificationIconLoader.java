/*
 * Image callback that sets the icon in a notification's custom content view. It uses the loaded
 * image, or the app's R.drawable.icon if loading fails, then reposts the notification under the
 * same id through the NotificationManager it was given.
 */
package com.pelvodex.market.a.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.BitmapUtils;

class NotificationIconLoader extends EmptyImageCallback {

	private final Notification notification;
	private final NotificationManager notificationManager;
	private final int notificationId;
	final PackageInstaller.InstallHandler owner;

	NotificationIconLoader(PackageInstaller.InstallHandler owner, Notification notification, NotificationManager manager, int notificationId) {
		this.owner = owner;
		this.notification = notification;
		this.notificationManager = manager;
		this.notificationId = notificationId;
	}

	@Override
	public void onImageLoaded(Drawable drawable, String url) {
		notification.contentView.setImageViewBitmap(android.R.id.icon, BitmapUtils.toBitmap(drawable));
		// Reposting with the same notificationId replaces the notification already shown, so the
		// new icon becomes visible without adding a second entry.
		notificationManager.notify(notificationId, notification);
	}

	@Override
	public void onImageFailed(String url, String msg) {
		notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.icon);
		notificationManager.notify(notificationId, notification);
	}
}
