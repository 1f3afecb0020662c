/*
 * Image-load callback for one ImageView of SDInstalledAppDapter. It applies the loaded drawable
 * only when one arrived and the adapter's anchorIndex is not 2; otherwise the view keeps its
 * current image.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;

class IconLoadCallback extends EmptyImageCallback {
    final SDInstalledAppDapter owner;
    private final ImageView imageView;

    IconLoadCallback(SDInstalledAppDapter dapter, ImageView view) {
        owner = dapter;
        imageView = view;
    }

    @Override
    public void onImageLoaded(Drawable drawable, String s) {
        if (drawable != null && owner.anchorIndex != 2) {
            imageView.setImageDrawable(drawable);
        }
    }
}
