/*
 * Runnable posted to an ImageCache handler; it passes the loaded bitmap, its URL key and the
 * caller's tag to the listener on that handler's thread.
 */
package com.pelvodex.market.ui.backups.image;

import android.graphics.Bitmap;

class ResultPostTask implements Runnable {
	final ImageLoadTask loader;
	private final ImageCache.ImageLoadListener listener;
	private final Bitmap bitmap;
	private final String url;
	private final String tag;

	ResultPostTask(ImageLoadTask loader,ImageCache.ImageLoadListener listener,
			Bitmap bitmap,String url,String tag) {
		this.loader = loader;
		this.listener = listener;
		this.bitmap = bitmap;
		this.url = url;
		this.tag = tag;
	}

	@Override
	public void run() {
		listener.onImageLoaded(bitmap, url, tag);
	}
}
