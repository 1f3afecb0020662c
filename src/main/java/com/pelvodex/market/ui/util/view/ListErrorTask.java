/*
 * Shows the stored error only while the list view's adapter is null, leaving an already populated
 * list untouched.
 */
package com.pelvodex.market.ui.util.view;

class ListErrorTask implements  Runnable{
    final ListDataCallback outer;
    private final Throwable error;

    ListErrorTask(ListDataCallback callback,Throwable error){
      this.outer = callback;
        this.error = error;
    }

    public void run(){
        if(outer.outer.adapter == null)
            outer.outer.showError(error);
    }
};
