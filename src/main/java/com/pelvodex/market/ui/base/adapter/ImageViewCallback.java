/*
 * Callback bound to one ImageView. It applies a loaded drawable only if the view's tag still
 * equals the requesting label, so a recycled row keeps its current icon.
 */
package com.pelvodex.market.ui.base.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.api.EmptyImageCallback;

/**
 * 图标加载完成后的ImageView回调。
 *
 */
class ImageViewCallback extends EmptyImageCallback {

    private final ImageView imageView;
    final DownloadListAdapter adapter;

    ImageViewCallback(DownloadListAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    /**
     * 如果是返回的是同一个图片对象，则将图片设入指定的ImageView中。
     */
    @Override
    public void onImageLoaded(Drawable drawable, String imageUrl, String label) {
        String imageUrlTag = (String) imageView.getTag();
        if (drawable != null) {
            if (label.equals(imageUrlTag)) {
                // Skipped while the list scrolls, leaving the default logo that loadLogo set.
                if (adapter.scrollState == 0) {
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }

}
