/*
 * Runnable that calls resetLayout on the grid's sortView; sortView must be non-null when it runs.
 */
package com.pelvodex.market.ui.util.view;

class GridLayoutFixRunnable implements Runnable {
    final PageItemSortGridView outer;

    GridLayoutFixRunnable(PageItemSortGridView view){
        this.outer = view;
    }

    @Override
    public void run(){
        outer.sortView.resetLayout();
    }
};
