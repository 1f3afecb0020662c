/*
 * Request callback for the sort grid. Results and errors are posted to the grid's handler as
 * tasks, so the view changes run on the handler's thread, and the base callback is called after
 * each post.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class GridLoadCallback extends EmptyResultCallback{
    final PageItemSortGridView outer;

    GridLoadCallback(PageItemSortGridView view){
        this.outer = view;
    }

    @Override
    public <T> void onSuccess(T result){
        outer.loaded = false;
        // A null result posts nothing, but loaded is still cleared and the base callback still
        // runs.
        if(result != null)
        {
            outer.handler.post(new SortGridDataTask(this,result));
        }

        super.onSuccess(result);
    }

    @Override
	public void onError(final Throwable exception){
        outer.loaded = true;
        outer.handler.post(new SortGridErrorTask(outer,exception));
        super.onError(exception);
	}
};
