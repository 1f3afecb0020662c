/*
 * Runnable posted to ImageLoader's UI handler that hands a drawable decoded from a file to an
 * ImageCallback, calling all three onImageLoaded overloads in turn with key, tag and delay.
 */
package com.pelvodex.market.bussiness.ebo.image;

import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.ImageCallback;

class DeliverFileTask implements Runnable {
    private final ImageCallback callback;
    private final Drawable drawable;
    private final String key;
    /**
     * Keeps the FileLoadTask that created this delivery. run never reads it.
     */
    final FileLoadTask task;
    private final String tag;
    private final long delay;

    DeliverFileTask(FileLoadTask loadTask, ImageCallback callback, Drawable drawable, String key, String tag, long delay) {
        task = loadTask;
        this.callback = callback;
        this.drawable = drawable;
        this.key = key;
        this.tag = tag;
        this.delay = delay;
    }

    @Override
    public void run() {
        // All three overloads fire on each run, so a callback that implements more than one sees
        // the same image more than once.
        callback.onImageLoaded(drawable, key);
        callback.onImageLoaded(drawable, key, tag);
        callback.onImageLoaded(drawable, key, tag, delay);
    }
}
