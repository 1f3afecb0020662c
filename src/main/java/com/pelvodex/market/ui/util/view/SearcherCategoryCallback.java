/*
 * Follows the same flow as SearcherAppCallback but dispatches successful results to the search
 * view's resultHandler under type 2, so the handler can tell the two result kinds apart. The base
 * onSuccess runs afterwards.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

/**
 * 搜索回调函数, 以类型2分发结果
 * 
 */
class SearcherCategoryCallback extends EmptyResultCallback {
	
	final MySearcherView searcher;
	
	SearcherCategoryCallback(MySearcherView searcher) {
		
		this.searcher=searcher;
	}

	/* (non-Javadoc)
	 * @see com.pelvodex.market.bussiness.api.EmptyResultCallback#onSuccess(java.lang.Object)
	 */
	@Override
	public <T> void onSuccess(T data) {
		// 分发消息
		searcher.resultHandler.dispatch(searcher.resultHandler, 
				2, data);
		super.onSuccess(data);
	}
}
