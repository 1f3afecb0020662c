/*
 * Worker run on ImageLoader's executor that decodes an icon from the file's absolute path through
 * the loader's IconProvider. It posts a DeliverFileTask to the UI handler after delay milliseconds
 * and then stores the drawable in the memory cache under key.
 */
package com.pelvodex.market.bussiness.ebo.image;

import android.graphics.drawable.Drawable;

import com.pelvodex.market.bussiness.api.ImageCallback;

import java.io.File;

class FileLoadTask implements Runnable {
    private final File file;
    private final long delay;
    private final String key;
    private final ImageCallback callback;
    private final String tag;
    private final String path;
    final ImageLoader outer;

    FileLoadTask(ImageLoader imageLoader, File file, long delay, String key, ImageCallback callback, String tag, String path) {
        outer = imageLoader;
        this.file = file;
        this.delay = delay;
        this.key = key;
        this.callback = callback;
        this.tag = tag;
        this.path = path;
    }

    @Override
    public void run() {
        Drawable loadIcon = outer.loader.loadIcon(file.getAbsolutePath());

        // When decoding yields null, nothing is posted and nothing is cached, so the callback
        // hears nothing for this request.
        if (loadIcon != null) {
            // The delivery receives tag in its key slot and path in its tag slot, so callbacks see
            // the url and source rather than the url_size cache key.
            outer.handler.postDelayed(new DeliverFileTask(this, callback, loadIcon, tag, path, delay), delay);
            outer.cacheDrawable(key, loadIcon);
        }
    }
}
