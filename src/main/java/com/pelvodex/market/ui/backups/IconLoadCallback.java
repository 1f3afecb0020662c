/*
 * Shows a loaded icon only if the ImageView's tag still equals the tag the load was issued with. A
 * reused row therefore never displays an icon requested for a different item. A null or already
 * recycled bitmap leaves the view unchanged.
 */
package com.pelvodex.market.ui.backups;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelvodex.market.ui.backups.image.ImageCache;

/** Callback for icon image loading in RecoverAppsAdapter. */
class IconLoadCallback implements ImageCache.ImageLoadListener {
    final CloudBackupAppsRecovery.RecoverAppsAdapter holder;
    private final ImageView imageView;

    IconLoadCallback(CloudBackupAppsRecovery.RecoverAppsAdapter holder, ImageView card_icon) {
        this.holder = holder;
        this.imageView = card_icon;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl, String tag) {
        if (((String) imageView.getTag()).equals(tag) && bitmap != null
                && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
