/*
 * Caches bitmaps under weak references and drawables under soft references, keyed by string, so
 * the garbage collector can reclaim cached images and later lookups miss. A lookup that finds a
 * cleared or recycled entry removes it. Only the bitmap map is guarded by a lock; the drawable map
 * is used without one.
 */
package com.pelvodex.market.bussiness.json;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ImageCache {

	private Map<String, WeakReference<Bitmap>> bitmapCache = null;// bitmap缓存

	private Map<String, SoftReference<Drawable>> drawableCache = null;// 图标缓存

	public ImageCache() {
		bitmapCache = new HashMap<String, WeakReference<Bitmap>>();
		drawableCache = new HashMap<String, SoftReference<Drawable>>();
	}

	public Bitmap getBitmap(String key) {
		if (key != null) {
			synchronized (bitmapCache) {
				WeakReference<Bitmap> weakReference = bitmapCache.get(key);
				if (weakReference != null) {
					Bitmap bitmap = weakReference.get();
					if (bitmap != null && !bitmap.isRecycled()) {
						return bitmap;
						// 弱引用被回收
					} else {
						bitmapCache.remove(key);
					}
				}
			}
		}
		return null;
	}

	public void clear() {
		synchronized (bitmapCache) {
			bitmapCache.clear();
		}
		drawableCache.clear();
	}

	public void putBitmap(String key, Bitmap bm) {
		synchronized (bitmapCache) {
			// An existing live entry is kept, not replaced. The nested getBitmap takes the same
			// lock again, which Java allows for the thread already holding it, and may drop a
			// stale entry first.
			if (key != null && bm != null && !bm.isRecycled()&&getBitmap(key)==null) {
				bitmapCache.put(key, new WeakReference<Bitmap>(bm));
			}
		}
	}

	public void putDrawable(String key, Drawable dr) {
		// Same rule as putBitmap: a live drawable already under the key is not replaced.
		if (key != null && dr != null&&getDrawable(key)==null) {
			drawableCache.put(key, new SoftReference<Drawable>(dr));
		}
	}

	public Drawable getDrawable(String key) {
		if (key != null) {
			SoftReference<Drawable> softReference = drawableCache.get(key);
			if (softReference != null) {
				Drawable drawable=softReference.get();
				if(drawable!=null){
					return drawable;
				}else{
					drawableCache.remove(key);
				}

			}
		}
		return null;
	}

}
