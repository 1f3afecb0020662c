/*
 * Puts a loaded icon into a prepared notification's custom view and then posts that notification,
 * so it is shown only once the image callback fires. The drawable, or the bundled fallback icon
 * when it is null, goes into the view's icon slot before notify is called.
 */
package com.pelvodex.market.ui.util.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.BitmapUtils;

class IconLoadCallback extends EmptyImageCallback {
    private final Notification notification;
    private final MyAppInfo appInfo;
    private final NotificationManager notificationManager;

    IconLoadCallback(Notification notification, MyAppInfo appInfo, NotificationManager notificationManager) {
        this.notification = notification;
        this.appInfo = appInfo;
        this.notificationManager = notificationManager;
    }

    @Override
    public void onImageLoaded(Drawable drawable, final String url) {
        if (drawable != null) {
            Bitmap bitmap = BitmapUtils.toBitmap(drawable);
            notification.contentView.setImageViewBitmap(android.R.id.icon, bitmap);
        } else {
            notification.contentView.setImageViewResource(android.R.id.icon, R.drawable.icon);
        }

        // The notification id is the app title parsed as an integer, so a title of "42" posts
        // under id 42; a title that does not parse throws and falls back to the receiver's noti_id
        // plus one.
        int title = 0;
        try {
            title = Integer.parseInt(appInfo.getTitle());
        } catch (Exception ex) {
            title = CheckUpdateReceiver.noti_id + 1;
        }
        notificationManager.notify(title, notification);
        super.onImageLoaded(drawable, url);
    }

}
