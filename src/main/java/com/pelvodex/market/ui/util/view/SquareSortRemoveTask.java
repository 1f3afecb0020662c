/*
 * Runnable that tells the adapter its data changed, then hides the loading view (8 is View.GONE),
 * removes it and sets it to null. A later run finds it null and skips those steps.
 */
package com.pelvodex.market.ui.util.view;

class SquareSortRemoveTask implements Runnable {
    final PageItemSquareSortView.DataCallback owner;

    SquareSortRemoveTask(PageItemSquareSortView.DataCallback l) {
        owner = l;
    }

    public void run() {
        owner.outer.adapter.notifyDataSetChanged();
        if (owner.outer.loadingView != null) {
            owner.outer.loadingView.setVisibility(8);
            owner.outer.removeView(owner.outer.loadingView);
            owner.outer.loadingView = null;
        }
    }
}
