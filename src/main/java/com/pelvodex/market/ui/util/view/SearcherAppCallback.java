/*
 * On a successful search, hands the data to the search view's resultHandler under type 1, while
 * SearcherCategoryCallback uses type 2. Base success handling runs afterwards.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

/**
 * 搜索回调函数, 以类型1分发结果
 * 
 */
class SearcherAppCallback extends EmptyResultCallback {

	final MySearcherView searcher;

	SearcherAppCallback(MySearcherView searcher) {
		this.searcher = searcher;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.pelvodex.market.bussiness.api.EmptyResultCallback#onSuccess(java.lang
	 * .Object)
	 */
	@Override
	public <T> void onSuccess(T data) {
		// 分发消息
		searcher.resultHandler.dispatch(searcher.resultHandler,
				1, data);
		super.onSuccess(data);
	}
}
