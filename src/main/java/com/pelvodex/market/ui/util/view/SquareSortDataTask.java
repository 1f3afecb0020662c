/*
 * Shows the posted list on the square sort view with the flag true, and marks dataLoaded only
 * after showData returns; null data changes nothing.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class SquareSortDataTask implements Runnable{
    final ToolsRequestCallback callback;
    private final Object data;

    SquareSortDataTask(ToolsRequestCallback callback,Object data)
    {
        this.callback = callback;
        this.data = data;
    }

    public void run(){
        if(data!=null){
            callback.outer.showData((List) data, true);
            callback.outer.dataLoaded = true;
        }
    }
};
