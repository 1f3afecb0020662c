/*
 * Shows the search error only if the view's adapter is still null; once results are on screen, the
 * error is dropped.
 */
package com.pelvodex.market.ui.util.view;

class SearchErrorTask implements Runnable{
    final SearchLoadCallback callback;
    private final Throwable error;

    SearchErrorTask(SearchLoadCallback callback,Throwable error){
      this.callback = callback;
      this.error = error;
    }

    public void run(){
        if(callback.outer.adapter == null)
            callback.outer.showError(error);
    }
};
