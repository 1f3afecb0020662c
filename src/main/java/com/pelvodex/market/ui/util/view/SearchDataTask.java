/*
 * Applies a search result: it clears any error view, hides the loading indicator, then passes the
 * data to setAdapterData as a raw List.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class SearchDataTask implements Runnable{
    final SearchLoadCallback callback;
    private final Object data;

    SearchDataTask(SearchLoadCallback callback,Object data)
    {
        this.callback = callback;
        this.data = data;
    }

    public void run(){
        callback.outer.clearErrorView();
        callback.outer.hideLoading();
        callback.outer.setAdapterData((List)data);
    }
};
