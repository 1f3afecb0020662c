/*
 * Click listener whose only action is submitting the search view's current search through
 * submitSearch.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

/**
 * 单击后提交搜索的事件监听器
 * 
 * 
 */
class SearchClickListener implements View.OnClickListener {
	
	final MySearcherView searcher;
	
	SearchClickListener(MySearcherView searcher) {
		this.searcher=searcher;
	}

	@Override
	public void onClick(View v) {
		
		searcher.submitSearch();
	}
}
