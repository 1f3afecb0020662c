package com.pelvodex.market.ui.showapp.adapter;

import android.view.View;

/**
 * Passed to displayImage with the load listener; its callback changes no state.
 */
class ImageLoadErrorListener implements com.c.a.b.f.b_2 {
	final ImageAdapter owner;

	ImageLoadErrorListener(ImageAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void a(String imageUri, View view, int total, int current) {
		
	}
}
