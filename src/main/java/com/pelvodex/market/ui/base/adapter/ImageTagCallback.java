/*
 * Image load callback that sets the drawable on its ImageView only when loading succeeded, the
 * view's tag still equals the tag of this load, and the adapter's selectedGroup is 0.
 */
package com.pelvodex.market.ui.base.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.pelvodex.market.bussiness.manager.ImageLoadCallback;

class ImageTagCallback extends ImageLoadCallback {
	private final ImageView iv;
	final DownloadListAdapter controller;

	ImageTagCallback(DownloadListAdapter downloadListAdapter, ImageView iv) {
		this.controller = downloadListAdapter;
		this.iv = iv;
	}

	@Override
	public void onImageLoaded(Drawable dra, String imageUrl, String tag) {
		String TagUrl = (String) iv.getTag();
		// The tag comparison drops images whose load finishes after the view was tagged for
		// another image. Because tag.equals is called, a null tag would throw.
		if (dra != null && tag.equals(TagUrl) && controller.selectedGroup == 0)
			iv.setImageDrawable(dra);
	}
}
