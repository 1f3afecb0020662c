/*
 * Hides the sort grid's loading indicator, then passes the posted result to setAdapterData as a
 * raw List.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class SortGridDataTask implements Runnable{
    final GridLoadCallback callback;
    private final Object data;

    SortGridDataTask(GridLoadCallback callback,Object data)
    {
        this.callback = callback;
        this.data = data;
    }

    public void run(){
        callback.outer.hideLoading();
        callback.outer.setAdapterData((List)data);
    }
};
