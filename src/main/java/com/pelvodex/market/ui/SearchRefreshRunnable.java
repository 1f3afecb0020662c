/*
 * Reloads search results when run, but only if the fragment has a keyword; a null keyword skips
 * the reload.
 */
package com.pelvodex.market.ui;

class SearchRefreshRunnable implements Runnable {

    final SearchFragment fragment;

    SearchRefreshRunnable(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.fragment.keyword != null) {
            this.fragment.loadResults();
        }
    }
}
