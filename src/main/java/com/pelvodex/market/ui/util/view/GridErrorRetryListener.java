package com.pelvodex.market.ui.util.view;

class GridErrorRetryListener implements ErrorAnimLayout.RetryListener {
    final PageItemSortGridView outer;

    GridErrorRetryListener(PageItemSortGridView view){
       this.outer = view;
    }

    /**
     * Retry reloads the data rather than only hiding the error view.
     */
    @Override
    public void onRetry(){
        outer.reloadData();
    }
};
