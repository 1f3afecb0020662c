/*
 * Worker on ImageLoader's executor that asks the IconProvider for a placeholder icon by key. When
 * one comes back, it posts a DeliverMemoryTask after delay milliseconds and caches the drawable
 * under the same key; otherwise it posts onImageFailed with key and tag.
 */
package com.pelvodex.market.bussiness.ebo.image;

import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.ImageCallback;

class MemoryLoadTask implements Runnable {
    private final String key;
    private final long delay;
    private final ImageCallback callback;
    private final String tag;
    /**
     * Holds the owning ImageLoader, which gives access to its package-private loader, handler, log
     * and cacheDrawable.
     */
    final ImageLoader task;

    MemoryLoadTask(ImageLoader imageLoader, String key, long delay, ImageCallback callback, String tag) {
        task = imageLoader;
        this.key = key;
        this.delay = delay;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public void run() {
        // key is the url from loadDrawableWithDelay, and the lookup runs here on the executor
        // thread.
        Drawable load = task.loader.loadPlaceholderIcon(key);

        // The attempt is logged whether or not an icon comes back.
        task.log(key + " 加载 ");

        if (load != null) {
            // Delivery is queued on the UI thread before caching. On a miss, onImageFailed is also
            // posted to the UI thread.
            task.handler.postDelayed(new DeliverMemoryTask(this, callback, load, key, tag, delay), delay);
            task.cacheDrawable(key, load);
        } else {
            task.handler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure notice is posted with no delay, whatever delay was requested.
                    callback.onImageFailed(key, tag);
                }
            });
        }
    }
}
