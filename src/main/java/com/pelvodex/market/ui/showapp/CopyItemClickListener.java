/*
 * Click handler for the screenshot grid that opens the tapped screenshot, except that for login
 * type 0 it first checks whether that image has loaded.
 */
package com.pelvodex.market.ui.showapp;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.pelvodex.market.util.CommonUtil;

class CopyItemClickListener implements AdapterView.OnItemClickListener {

	final CopyOfShowAppActivity activity;

	CopyItemClickListener(CopyOfShowAppActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		// With loginType 0 and the image not yet loaded, it forces a load and shows a toast
		// instead of opening. Any other login type opens at once.
		if (CommonUtil.loginType == 0) {
			if (activity.screenshotAdapter.getScreenshot(position).isLoaded()) {// 检查当前图片是否存在
				activity.openScreenshot(position);
			} else {
				activity.screenshotAdapter.forceLoad(1);
				Toast.makeText(activity, "图片正在加载", Toast.LENGTH_SHORT).show();
				Log.d("market", "强制加载图片");
			}
		} else {
			activity.openScreenshot(position);
		}
	}
}
