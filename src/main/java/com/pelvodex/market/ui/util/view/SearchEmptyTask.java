/*
 * Shows the search view's error display with a null cause; SearchLoadCallback posts it when a
 * search returns an Integer.
 */
package com.pelvodex.market.ui.util.view;

class SearchEmptyTask implements Runnable{
    final SearchLoadCallback callback;

    SearchEmptyTask(SearchLoadCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run(){
        callback.outer.showError((Throwable)null);
    }
};
