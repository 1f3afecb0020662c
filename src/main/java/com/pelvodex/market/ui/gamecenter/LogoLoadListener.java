/*
 * Image loader callback for one list logo. When loading completes with a bitmap, the owner updates
 * the given item ImageView with it; start, failure and cancel do nothing.
 */
package com.pelvodex.market.ui.gamecenter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Logo加载监听
 */
class LogoLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final PageItemGameCenterView owner;
    /**
     * The target view is held here instead of taken from the callback's view argument, and it is
     * this view that updateNewsListItem receives.
     */
    private final ImageView imageView;

    LogoLoadListener(PageItemGameCenterView view, ImageView imageView) {
        this.owner = view;
        this.imageView = imageView;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                  com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view,
                  Bitmap loadedImage) {
        // A null bitmap is skipped, so the item keeps whatever image it had.
        if (loadedImage != null) {
            owner.updateNewsListItem(imageView, loadedImage);
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

}
