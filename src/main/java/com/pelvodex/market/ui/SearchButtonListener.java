/*
 * Click handler that calls the search fragment's closeSearch, whichever view was clicked.
 */
package com.pelvodex.market.ui;

import android.view.View;

class SearchButtonListener implements View.OnClickListener {

    final SearchFragment fragment;

    SearchButtonListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.closeSearch();
    }
}
