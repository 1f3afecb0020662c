/*
 * Load callback for one gallery thumbnail. When the loaded bitmap is wider than it is tall, the
 * callback puts a copy rotated by 90 degrees on the target ImageView and marks the item loaded.
 * Every completion, rotated or not, sets the owning adapter's loadState to 1. The start and
 * failure callbacks do nothing.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.pelvodex.market.ui.util.BitmapUtils;

class GalleryImageLoadListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	private final ImageView imageView;
	private final ShowAppImageItem item;
	final ImageGalleryAdapter owner;

	GalleryImageLoadListener(ImageGalleryAdapter owner, ImageView imageView, ShowAppImageItem item) {
		this.owner = owner;
		this.imageView = imageView;
		this.item = item;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// 横图旋转90度显示
		if (loadedImage != null && owner.isLandscape(loadedImage)) {
			Bitmap bmp = BitmapUtils.rotate(loadedImage, 90);
			imageView.setImageBitmap(bmp);
			// Only landscape images are marked loaded here; portrait images leave the flag as it
			// was.
			item.setLoaded(true);

		}

		// Also runs when loadedImage is null.
		owner.loadState = 1;

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

	}
}
