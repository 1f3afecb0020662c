/*
 * Hides the loading indicator, then hands the result to setAdapterData as a raw List; a result
 * that is not a List fails the cast here.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class ListSetDataTask implements Runnable{
    final ListDataCallback outer;
    private final Object data;

    ListSetDataTask(ListDataCallback callback,Object data)
    {
        this.outer = callback;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public void run(){
        outer.outer.hideLoading();
        outer.outer.setAdapterData((List)data);
    }
};
