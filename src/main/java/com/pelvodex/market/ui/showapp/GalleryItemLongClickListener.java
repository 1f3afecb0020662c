/*
 * A long press opens the screenshot at the pressed position without any load check, and returns
 * false so the long press is reported as not consumed.
 */
package com.pelvodex.market.ui.showapp;

import android.view.View;
import android.widget.AdapterView;

/**
 * 展示图长按事件监听
 *
 */
class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final DetailsFragment fragment;

	GalleryItemLongClickListener(DetailsFragment holder) {
		this.fragment = holder;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		DetailsFragment.showScreenshot(fragment, position);
		return false;
	}
}
