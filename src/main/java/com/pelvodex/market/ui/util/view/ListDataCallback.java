/*
 * Data callback for the list view. A non-null result is posted through the view's handler as a
 * ListSetDataTask, and any error as a ListErrorTask. In both cases the base callback runs after
 * the post.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class ListDataCallback extends EmptyResultCallback {
    final PageItemListView outer;

    ListDataCallback(PageItemListView view)
    {
        this.outer = view;
    }

    @Override
    public <T> void onSuccess(T result){
        if(result != null)
        {
            outer.handler.post(new ListSetDataTask(this,result));
        }
        super.onSuccess(result);
    }

    @Override
	public void onError(final Throwable exception){
        outer.handler.post(new ListErrorTask(this,exception));
        super.onError(exception);
	}
};
