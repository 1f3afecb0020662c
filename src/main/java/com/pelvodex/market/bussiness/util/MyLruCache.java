/*
 * Caches bitmaps and drawables by string key without holding them strongly. Bitmaps sit behind
 * WeakReference and drawables behind SoftReference, so the garbage collector may clear any entry
 * at any time. A lookup treats a cleared reference, or a recycled bitmap, as a miss and deletes
 * that stale entry. put stores only when no live value is cached, so it never replaces an existing
 * image. There is no size limit or eviction order. The bitmap map is accessed under its own
 * monitor, and the drawable map without one.
 */
package com.pelvodex.market.bussiness.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.util.LogCat;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * LRU缓存处理
 */
public class MyLruCache {
	
	private Map<String, WeakReference<Bitmap>> softReferenceImageCache_Btimp = null;
	

	private Map<String, SoftReference<Drawable>> softReferenceImageCache_drawable = null;
	
	 public MyLruCache(){
		 softReferenceImageCache_Btimp = new HashMap<String, WeakReference<Bitmap>>();
		 softReferenceImageCache_drawable = new HashMap<String, SoftReference<Drawable>>();
	 }
	 
	 /**
	  * 清空缓存
	  */
	 public void clear(){
		 synchronized (softReferenceImageCache_Btimp) {
			 softReferenceImageCache_Btimp.clear();
		 }
		 softReferenceImageCache_drawable.clear();
	 }
	 
	 
	 private void log(String msg) {
		LogCat.i(getClass().toString(), msg);
	 }

	private void log(Throwable throwable) {
		LogCat.e(getClass().toString(), throwable);
	 }
	/**
	 * 获取缓存
	 * @param key
	 * @return
	 */
	public  Bitmap getBitmap(String key)
	 {
	  if (key != null)
	  {
	   synchronized (softReferenceImageCache_Btimp)
	   {
	    WeakReference<Bitmap> imgRef = softReferenceImageCache_Btimp
	      .get(key);
	    if (imgRef != null)
	    {
	     Bitmap bitmap = imgRef.get();
	     
	     // A recycled Bitmap cannot be drawn, so it counts as a miss and is removed just like a
	     // collected one.
	     if (bitmap == null || bitmap.isRecycled()){
	      softReferenceImageCache_Btimp.remove(key);
	     }else{
	    
	    	 return bitmap;
	     }
	    }
	   }
	  }
	  return null;
	 }
	

	 public Drawable getDrawable(String key)
	 {
	  if (key != null)
	  {
	   SoftReference<Drawable> imgRef = softReferenceImageCache_drawable.get(key);
	   if (imgRef != null)
	   {
	    Drawable drawable = imgRef.get();
	    if (drawable == null)
	    {
	     softReferenceImageCache_drawable.remove(key);
	    }
	    else
	    {
	     return drawable;
	    }
	   }
	  }
	  return null;
	 }

	
	 /**
	  * 缓存bitmap
	  * @param key
	  * @param bitmap
	  */
	 public void put(String key,Bitmap bitmap){
		 if(key != null && bitmap != null && !bitmap.isRecycled()){
			 synchronized (softReferenceImageCache_Btimp) {
			 // getBitmap takes the same monitor again, which Java's reentrant locks permit. It
			 // also purges a dead entry first, so a key whose bitmap was collected or recycled
			 // receives the new one.
			 Bitmap bmp = getBitmap(key);
			 if(bmp == null){
				 softReferenceImageCache_Btimp.put(key,new WeakReference<Bitmap>(bitmap)); //缓存
			 }
			 }
		 }
	 }
	 
	 
	 /**
	  * 缓存Drawable
	  * @param key
	  * @param drawable
	  */
	 public void put(String key,Drawable drawable){
		 if(key != null && drawable != null){
			 // As with bitmaps, a key whose drawable has been cleared gets purged by getDrawable
			 // and then stores the new drawable. A key with a live drawable keeps its old value.
			 Drawable drb = getDrawable(key);
			 if(drb == null){
				 softReferenceImageCache_drawable.put(key,new SoftReference<Drawable>(drawable)); //缓存
			 }
		 }
	 }
	
	
}
