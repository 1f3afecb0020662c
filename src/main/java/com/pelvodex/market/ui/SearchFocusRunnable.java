/*
 * Moves focus off the search input. It makes the result list and then the searcher mask focusable,
 * including in touch mode, requests focus on each, and finally hides the searcher.
 */
package com.pelvodex.market.ui;

class SearchFocusRunnable implements Runnable {

    final SearchFragment fragment;

    SearchFocusRunnable(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fragment.resultListView.setFocusable(true);
        this.fragment.resultListView.setFocusableInTouchMode(true);
        this.fragment.resultListView.requestFocus();
        this.fragment.resultListView.requestFocusFromTouch();
        this.fragment.searcherMask.setFocusable(true);
        this.fragment.searcherMask.setFocusableInTouchMode(true);
        // The mask requests focus last, so it ends up holding focus over the result list.
        this.fragment.searcherMask.requestFocus();
        this.fragment.searcherMask.requestFocusFromTouch();
        this.fragment.hideSearcher();
    }
}
