package com.pelvodex.market.ui.backups;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;

/**
 * EmptyImageCallback subclass that sets a loaded Drawable on the ImageView
 * unless the fragment's position is 2.
 */
class IconDrawableCallback extends EmptyImageCallback {
    private final ImageView imageView;
    final CloudBackupLoadIconFragment fragment;

    IconDrawableCallback(CloudBackupLoadIconFragment fragment, ImageView imageView) {
        super();
        this.fragment = fragment;
        this.imageView = imageView;
    }

    @Override
    public void onImageLoaded(Drawable d, String url) {
        if (d != null && fragment.position != 2) {
            imageView.setImageDrawable(d);
        }
    }
}
