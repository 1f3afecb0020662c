/*
 * Runnable that makes the square sort view refresh its data when run.
 */
package com.pelvodex.market.ui.util.view;

class SquareSortRefreshTask implements Runnable {
    final PageItemSquareSortView squareView;

    SquareSortRefreshTask(PageItemSquareSortView itemsquaresortview) {
        squareView = itemsquaresortview;
    }

    public void run() {
        squareView.refreshData();
    }
}
