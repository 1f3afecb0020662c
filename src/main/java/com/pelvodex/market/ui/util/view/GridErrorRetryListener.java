/*
 * Retry handler for the sort grid's error layout: a click calls reloadData on the grid.
 */
package com.pelvodex.market.ui.util.view;

class GridErrorRetryListener implements ErrorAnimLayout.OnClickListener {
    final PageItemSortGridView outer;

    GridErrorRetryListener(PageItemSortGridView view){
       this.outer = view;
    }

    @Override
    public void onClick(){
        outer.reloadData();
    }
};
