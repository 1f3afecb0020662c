/*
 * Opens a screenshot on tap. When CommonUtil.loginType is 0 it does so only if that screenshot has
 * finished loading; otherwise it sets the adapter's load state to 1 and tells the user the image
 * is still loading.
 */
package com.pelvodex.market.ui.showapp;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.pelvodex.market.util.CommonUtil;

/**
 * 展示图点击事件监听器
 *
 */
class GalleryItemClickListener implements AdapterView.OnItemClickListener {
	final DetailsFragment fragment;

	GalleryItemClickListener(DetailsFragment holder) {
		this.fragment = holder;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (CommonUtil.loginType == 0) {
			if (fragment.screenshotAdapter.getItemAt(position).isLoaded()) {
				DetailsFragment.showScreenshot(fragment, position);
			} else {
				fragment.screenshotAdapter.setLoadState(1);
				fragment.toast("图片正在加载");
				Log.d("marketapp", "强制加载图片");
			}
		} else {
			// For any other loginType the screenshot opens without checking its load state.
			DetailsFragment.showScreenshot(fragment, position);
		}
	}
}
