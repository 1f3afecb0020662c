/*
 * Handles the soft keyboard's search action by submitting the search, resetting the search view
 * and then tagging the input with "onEditorAction".
 */
package com.pelvodex.market.ui.util.view;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 搜索输入框软键盘搜索按钮被点击的事件监听器
 * 
 * 
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final MySearcherView searcher;

	SearchEditorActionListener(MySearcherView searcher) {
		this.searcher = searcher;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.TextView.OnEditorActionListener#onEditorAction(android
	 * .widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {

		case EditorInfo.IME_ACTION_SEARCH:
			// 提交搜索
			searcher.submitSearch();
			searcher.resetSearch();
			searcher.searchInput.setTag("onEditorAction");
			break;
		}
		// True is returned for every action id, so the keyboard's default handling never runs,
		// even for actions other than search.
		return true;
	}
}
