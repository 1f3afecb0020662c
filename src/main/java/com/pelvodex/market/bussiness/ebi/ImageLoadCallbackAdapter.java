/*
 * Gives every ImageLoadCallback method an empty body, so a subclass overrides only the callbacks
 * it needs and the others do nothing.
 */
package com.pelvodex.market.bussiness.ebi;

import android.graphics.drawable.Drawable;

/**
 * 原因自己不需要实现多余的方法
 *
 */
public class ImageLoadCallbackAdapter implements ImageLoadCallback {
    @Override
    public void imageLoaded(Drawable imageDrawable, String sdCardFileName) {

    }

    @Override
    public void imageLoaded(Drawable imageDrawable, String fileName, String sdCardFileName) {

    }

    @Override
    public void imageLoaded(Drawable imageDrawable, String fileName, String sdCardFileName, long fileLength) {
    }

    /**
     * A failed load goes unnoticed unless a subclass overrides this method.
     */
    @Override
    public void imageLoadedFailure(String fileName, String sdCardFileName) {
    }

}
