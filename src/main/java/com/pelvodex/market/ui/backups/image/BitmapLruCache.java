/*
 * LRU memory cache for ImageCache in which each entry weighs row bytes times height, so the 3 MB
 * limit set there counts bytes. When an entry is removed, a live bitmap is dropped from
 * ImageCache's memory cache. Unless ImageCache's isEvictAll flag is set, it is then parked in the
 * soft-reference map that getBitmap reads.
 */
package com.pelvodex.market.ui.backups.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class BitmapLruCache extends android.support.v4.util.LruCache {
	final ImageCache cache;

	BitmapLruCache(ImageCache cache,int size) {
		super(size);
		this.cache = cache;
	}

	/**
	 * Example: 100 rows of 200 bytes weigh 20,000. Each measurement is also added to
	 * ImageCache.totalSize, which appears in the log lines.
	 */
	protected int measureBitmap(String key,Bitmap bitmap){
		int size = bitmap.getRowBytes() * bitmap.getHeight();
		this.cache.totalSize = this.cache.totalSize + size;
		cache.logInfo("图片 :  key = "+key+"   size : " + this.cache.formatSize(size));
		cache.logInfo("图片总大小:  " + this.cache.formatSize(this.cache.totalSize) + " isEvictAll = "+ this.cache.isEvictAll);
		return size;
	}


	@Override
	protected void entryRemoved(boolean evicted, Object key, Object oldValue,
			Object newValue) {
		this.onEvicted(evicted, (String)key, (Bitmap)oldValue, (Bitmap)newValue);
	}


	protected void onEvicted(boolean isEvictAll, String key,
			Bitmap oldValue, Bitmap newValue) {
		// Null or recycled bitmaps are skipped and never parked.
		if (oldValue == null || oldValue.isRecycled()) {
			this.cache.logInfo("图片集合大小过大了，指定图片已经被释放");
			return;
		}
		int size = oldValue.getRowBytes() * oldValue.getHeight();
		this.cache.memoryCache.remove(key);
		if (!this.cache.isEvictAll) {
			this.cache.logInfo("图片集合大小过大了，将图片送入弱引用集合等待被释放   size : " + this.cache.formatSize(size));
			SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(oldValue);
			this.cache.softBitmaps.put(key, softReference);
		}
	}

	@Override
	protected int sizeOf(Object key, Object value) {
		return measureBitmap((String)key, (Bitmap)value);
	}
}
