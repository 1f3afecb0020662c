/*
 * Background job started by ImageCache.loadBitmapAsync that loads and decodes the image, then
 * caches it under the URL. It hands the result, possibly null, to a round-robin handler for
 * delivery to the listener.
 */
package com.pelvodex.market.ui.backups.image;

import android.graphics.Bitmap;
import android.os.Handler;

class ImageLoadTask implements Runnable {
	private final String url;
	private final String name;
	private final boolean useMemoryCache;
	private final boolean useFileCache;
	private final int sizeLevel;
	private final ImageCache.ImageLoadListener listener;
	private final String tag;
	final ImageCache cache;
	ImageLoadTask(ImageCache cache,String url,String name,boolean useMemoryCache,boolean useFileCache,
                  int sizeLevel,ImageCache.ImageLoadListener listener,String tag) {
		this.cache = cache;
		this.url = url;
		this.name = name;
		this.useMemoryCache = useMemoryCache;
		this.useFileCache = useFileCache;
		this.sizeLevel = sizeLevel;
		this.listener = listener;
		this.tag = tag;
	}

	@Override
	public void run() {
		// Arguments pass through in constructor order, so useMemoryCache and useFileCache carry
		// loadBitmapAsync's cacheFile and isOffline values.
		Bitmap bitmap = this.cache.loadBitmap(this.url, this.name,this.useMemoryCache, this.useFileCache,this.sizeLevel);
		this.cache.putBitmap(this.url, bitmap);
		Handler handler = this.cache.nextHandler();
		handler.post(new ResultPostTask(this, this.listener, bitmap, this.url, this.tag));
	}
}
