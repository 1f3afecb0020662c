/*
 * Turns any touch on the search area into focus on the input; on release it enters edit mode and
 * then notifies the click listener.
 */
package com.pelvodex.market.ui.util.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸搜索框后的事件处理器
 * 
 * 
 */
class SearchTouchListener implements View.OnTouchListener {
	final MySearcherView searcher;

	SearchTouchListener(MySearcherView searcher) {
		this.searcher = searcher;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		searcher.searchInput.requestFocus();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// 进入编辑状态
			searcher.enterEditMode();
			// 发出回调函数
			searcher.clickListener.onClick(v);
			break;
		}
		// Each event is also passed to the input's own onTouchEvent, because returning true stops
		// normal dispatch.
		searcher.searchInput.onTouchEvent(event);
		return true;
	}
}
