package com.pelvodex.market.ui.backups;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelvodex.market.ui.backups.image.ImageCache;

/**
 * ImageLoadListener that sets a Bitmap on the ImageView
 * only if the ImageView's tag still matches the url.
 */
class IconBitmapCallback implements ImageCache.ImageLoadListener {
    private final ImageView imageView;
    final CloudBackupEdit.BackupAppAdapter adapter;

    IconBitmapCallback(CloudBackupEdit.BackupAppAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap, String imageUrl, String url) {
        if (((String) imageView.getTag()).equals(url) && bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
