/*
 * On click, this first notifies the search view's click listener, then sets the input's completion
 * threshold to one character and enters edit mode.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

/**
 * 单击后进入编辑状态的事件监听器
 * 
 * 
 */
class SearchButtonClickListener implements View.OnClickListener {
	final MySearcherView searcher;

	SearchButtonClickListener(MySearcherView searcher) {
		this.searcher = searcher;
	}

	@Override
	public void onClick(View v) {
		// 发出回调函数
		searcher.clickListener.onClick(v);
		searcher.searchInput.setThreshold(1);
		// 进入编辑状态
		searcher.enterEditMode();
	}
}
