/*
 * Keeps bitmaps in a process-wide static map keyed by string, each held through a soft reference
 * so the garbage collector may clear it when memory runs low.
 */
package com.pelvodex.market.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Bitmap 缓存类
 */
public class BitmapCache {
    private static Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();

    /**
     * Returns null both for an unknown key and for a bitmap that has been cleared, so callers must
     * be ready to reload in either case.
     */
    public static Bitmap getBitmap(String key) {
        SoftReference<Bitmap> bitmapReference = bitmapCache.get(key);
        if (bitmapReference == null) {
            return null;
        }
        return bitmapReference.get();
    }

    public static void putBitmap(String key, Bitmap bitmap) {
        SoftReference<Bitmap> bitmapSoftReference = new SoftReference<Bitmap>(bitmap);
        bitmapCache.put(key, bitmapSoftReference);
    }
}
