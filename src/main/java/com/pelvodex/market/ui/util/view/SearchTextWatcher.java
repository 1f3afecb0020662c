/*
 * Watches the search input and toggles the search view's icons on each change. Only onTextChanged
 * does work; the other two callbacks are empty.
 */
package com.pelvodex.market.ui.util.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 在搜索框输入文字的时候, 触发此监听器来切换搜索按钮和删除按钮 TextWatcher用来监听输入框内容变化
 * 
 * 
 */
class SearchTextWatcher implements TextWatcher {
	final MySearcherView searcher;

	SearchTextWatcher(MySearcherView searcher) {
		this.searcher = searcher;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.text.TextWatcher#afterTextChanged(android.text.Editable) 输入文本之后
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
	 * int, int, int) 输入文本之前的状态
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
	 * int, int)输入文本中的状态
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// A threshold of 1 lets suggestions appear after a single typed character.
		searcher.searchInput.setThreshold(1);
		// Whitespace does not count: the single space written by ResetTextRunnable trims to length
		// 0, so the delete icon is hidden and the search icon is left as it is.
		if (searcher.searchInput.getText().toString().trim().length() > 0) {
			searcher.searchIcon.setVisibility(View.GONE);
			searcher.deleteIcon.setVisibility(View.VISIBLE);
			searcher.searchText.setVisibility(View.VISIBLE);
		} else {
			searcher.deleteIcon.setVisibility(View.GONE);
		}
	}
}
