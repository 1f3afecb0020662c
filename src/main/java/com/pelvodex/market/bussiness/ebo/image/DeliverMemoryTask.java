/*
 * Runnable posted to the UI handler by MemoryLoadTask that passes a placeholder drawable to an
 * ImageCallback through each of the three onImageLoaded overloads, one after another.
 */
package com.pelvodex.market.bussiness.ebo.image;

import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.ImageCallback;

class DeliverMemoryTask implements Runnable {
    private final ImageCallback callback;
    private final Drawable drawable;
    private final String key;
    /**
     * Refers back to the MemoryLoadTask that posted this delivery. It is not used when running.
     */
    final MemoryLoadTask task;
    private final String tag;
    private final long delay;

    DeliverMemoryTask(MemoryLoadTask loadTask, ImageCallback callback, Drawable drawable, String key, String tag, long delay) {
        task = loadTask;
        this.callback = callback;
        this.drawable = drawable;
        this.key = key;
        this.tag = tag;
        this.delay = delay;
    }

    @Override
    public void run() {
        // The same drawable and key go to every overload, so implementations receive repeated
        // notices for one image.
        callback.onImageLoaded(drawable, key);
        callback.onImageLoaded(drawable, key, tag);
        callback.onImageLoaded(drawable, key, tag, delay);
    }
}
