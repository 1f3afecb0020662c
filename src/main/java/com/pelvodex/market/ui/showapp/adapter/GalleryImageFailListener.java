/*
 * Progress listener attached to ImageGalleryAdapter image loads; its onProgressUpdate is empty, so
 * progress reports are ignored.
 */
package com.pelvodex.market.ui.showapp.adapter;

import android.view.View;

class GalleryImageFailListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener {
	final ImageGalleryAdapter owner;

	GalleryImageFailListener(ImageGalleryAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressUpdate(String imageUri, View view, int total, int current) {
		
	}
}
