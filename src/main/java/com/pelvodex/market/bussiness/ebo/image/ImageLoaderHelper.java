/*
 * Wraps a Universal Image Loader instance with default display options and a listener that fades
 * each image in the first time its URI is shown. The constructor doesn't create the loader:
 * setImageLoader must run before any display, load or clearCaches call, otherwise imageLoader is
 * still null.
 */
package com.pelvodex.market.bussiness.ebo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelvodex.market.ui.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderHelper {

	private static ImageLoaderHelper instance = null;

	private DisplayImageOptions displayOptions = null;

	private ImageLoader imageLoader = null;

	private ImageLoadingListener defaultListener = null;

	protected ImageLoaderHelper(Context context) {

		defaultListener = new FirstDisplayListener();
		// Defaults: the list placeholder while loading, for an empty URI and on failure; memory
		// and disk caching; EXIF orientation applied; the view kept as it is while loading;
		// bitmaps drawn with a 60-pixel corner radius.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.list_defaultlogo)
				.showImageForEmptyUri(R.drawable.list_defaultlogo)
				.showImageOnFail(R.drawable.list_defaultlogo)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.resetViewBeforeLoading(false)
				.displayer(new RoundedBitmapDisplayer(60))
				.build();
	}

	public void clearCaches() {

		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
	}

	protected void setImageLoader(ImageLoader imageloader) {

		imageLoader = imageloader;
	}

	public void displayImage(String url, ImageView imageView) {

		imageLoader.displayImage(url, imageView, displayOptions);
	}

	public void displayImage(String url, ImageView imageView,
			DisplayImageOptions options) {

		// A null options argument falls back to displayOptions through the two-argument overload.
		if (options == null) {
			displayImage(url, imageView);
		} else {
			imageLoader.displayImage(url, imageView, options);
		}

	}

	public void displayImage(String uri, ImageView imageView,
			DisplayImageOptions options, ImageLoadingListener listener,
			ImageLoadingProgressListener progressListener) {

		// Nulls fall back to the defaults. Only the default listener adds the first-display fade;
		// a listener from the caller replaces it.
		options = options == null ? displayOptions : options;
		listener = listener == null ? defaultListener : listener;

		imageLoader.displayImage(uri, imageView, options, listener, progressListener);
	}

	public void loadImage(String url, ImageLoadingListener listener) {

		// Uses the loader's own default options rather than displayOptions, and the caller's
		// listener receives the bitmap.
		imageLoader.loadImage(url, listener);
	}

	private static class FirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Static and synchronized, so every listener instance and every thread shares one record.
		 * URIs are never removed, so the list grows with each distinct image and contains() scans
		 * it from the start.
		 */
		static final List<String> displayedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					// 首次显示的图片做淡入动画
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedUris.add(imageUri);
				}
			}
		}
	}
}
