/*
 * Search request callback that routes results to the view's handler. An Integer result counts as
 * empty, any other non-null result counts as data, and errors are shown after one second.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class SearchLoadCallback extends EmptyResultCallback {
    final PageItemSearchListView outer;

    SearchLoadCallback(PageItemSearchListView view){
        this.outer = view;
    }

    @Override
    public <T> void onSuccess(T result){
        if(result != null){
            if(result instanceof Integer){
                // errorType is set before the post, so it is already in place when SearchEmptyTask
                // runs.
                outer.errorType = 4;
                outer.handler.post(new SearchEmptyTask(this));
            }else {
                outer.handler.post(new SearchDataTask(this,result));
            }
        }

        super.onSuccess(result);
    }

    @Override
	public void onError(final Throwable exception){
        outer.handler.postDelayed(new SearchErrorTask(this,exception), 1000L);
        super.onError(exception);
	}
};
