/*
 * Gives an ImageCallback whose four methods ignore every call, so a caller can pass it when it
 * needs no notice of loaded or failed images.
 */
package com.pelvodex.market.bussiness.api;

import android.graphics.drawable.Drawable;

/**
 * 图片加载调用，空实现
 *
 */

public class EmptyImageCallback implements ImageCallback {

    @Override
    public void onImageLoaded(Drawable _bm_, String url) {
    }

    @Override
    public void onImageLoaded(Drawable drawable, String url, String path) {
    }

    @Override
    public void onImageLoaded(Drawable drawable, String url, String path, long delay) {
    }

    @Override
    public void onImageFailed(String url, String message) {
    }
}
