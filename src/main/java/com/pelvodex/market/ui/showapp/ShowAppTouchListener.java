/*
 * Sets ShowAppActivity.autoScroll to false on every touch action, down, move or up alike; this
 * listener never sets it back to true.
 */
package com.pelvodex.market.ui.showapp;

import android.view.MotionEvent;
import android.view.View;

// 触摸时关闭自动滚动,事件继续向下传递
class ShowAppTouchListener implements View.OnTouchListener {
	final ShowAppActivity activity;
	ShowAppTouchListener(ShowAppActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.autoScroll = false;
		return false;
	}
}
