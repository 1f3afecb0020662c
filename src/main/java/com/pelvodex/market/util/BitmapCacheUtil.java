/*
 * Keeps bitmaps in a static, name-keyed map of soft references, so the garbage collector may
 * reclaim them under memory pressure; putting the same name again replaces the entry.
 */
package com.pelvodex.market.util;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class BitmapCacheUtil {
	static private Map<String, SoftReference<Bitmap>> bitmapCache = new HashMap<String, SoftReference<Bitmap>>();
	
	public static void putBitmapToCache(String name,Bitmap bt){
		SoftReference<Bitmap> softReferenceBt = new SoftReference<Bitmap>(bt);
		bitmapCache.put(name, softReferenceBt);
	}
	
	public static Bitmap getBitmapByName(String name){
		SoftReference<Bitmap> sfr = bitmapCache.get(name);
		// Null for an unknown name; sfr.get() is also null once the bitmap has been reclaimed.
		if(sfr == null)return null;
		return sfr.get();
	}
}
