package com.pelvodex.market.bussiness.ebo.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.c.a.b.c_2;
import com.c.a.b.d_2;
import com.pelvodex.market.ui.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageLoaderHelper {

	private static ImageLoaderHelper instance = null;

	private c_2 displayOptions = null;

	private d_2 imageLoader = null;

	private com.c.a.b.f.a_2 defaultListener = null;

	protected ImageLoaderHelper(Context context) {

		defaultListener = new FirstDisplayListener();
		displayOptions = new c_2.a_2()
				.a(R.drawable.list_defaultlogo)
				.b(R.drawable.list_defaultlogo)
				.c(R.drawable.list_defaultlogo)
				.b(true).c(true).d(true)
				.a(false)
				.a(new com.c.a.b.c.c(60))
				.a();
	}

	public void clearCaches() {

		imageLoader.c();
		imageLoader.d();
	}

	protected void setImageLoader(d_2 imageloader) {

		imageLoader = imageloader;
	}

	public void displayImage(String url, ImageView imageView) {

		imageLoader.a(url, imageView, displayOptions);
	}

	public void displayImage(String url, ImageView imageView,
			c_2 options) {

		if (options == null) {
			displayImage(url, imageView);
		} else {
			imageLoader.a(url, imageView, options);
		}

	}

	public void displayImage(String uri, ImageView imageView,
			c_2 options, com.c.a.b.f.a_2 listener,
			com.c.a.b.f.b_2 progressListener) {

		options = options == null ? displayOptions : options;
		listener = listener == null ? defaultListener : listener;

		imageLoader.a(uri, imageView, options, listener, progressListener);
	}

	public void loadImage(String url, com.c.a.b.f.a_2 listener) {

		imageLoader.a(url, listener);
	}

	private static class FirstDisplayListener extends com.c.a.b.f.c {

		static final List<String> displayedUris = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void a(String imageUri, View view, Bitmap loadedImage) {

			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedUris.contains(imageUri);
				if (firstDisplay) {
					// 首次显示的图片做淡入动画
					com.c.a.b.c.b_2.a(imageView, 500);
					displayedUris.add(imageUri);
				}
			}
		}
	}
}
