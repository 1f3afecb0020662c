/*
 * Load callback for one ImageAdapter row. A loaded bitmap that is wider than it is tall is shown
 * rotated by 90 degrees, and its item is marked loaded. After any completion the view is switched
 * to FIT_CENTER and the adapter's loadState is set to 1. The start and failure callbacks are
 * empty.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.market.ui.util.BitmapUtils;

/**
 * 显示效果监听器
 */
class ImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	private final ImageView imageView;
	private final ShowAppImageItem item;
	final ImageAdapter owner;

	ImageLoadListener(ImageAdapter owner, ImageView imageView,
			ShowAppImageItem item) {
		this.owner = owner;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
		if (loadedImage != null && owner.isLandscape(loadedImage)) {
			Bitmap bmp = BitmapUtils.rotate(loadedImage, 90);
			imageView.setImageBitmap(bmp);
			item.setLoaded(true);

		}
        // Replaces the CENTER_INSIDE set in getView, so a loaded image is scaled up as well as
        // down to fit the view.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER); 
		owner.loadState = 1;

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

	}
}
