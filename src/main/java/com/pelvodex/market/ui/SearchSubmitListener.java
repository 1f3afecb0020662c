/*
 * On submit, searches the fragment's current keyword with the Haina engine, then tells the
 * searcher view the search is done.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.model.SearchEngine;

class SearchSubmitListener implements View.OnClickListener {

    final SearchFragment fragment;

    SearchSubmitListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.doSearch(this.fragment.keyword, SearchEngine.getHainaEngine());
        this.fragment.searcherView.afterSearch();
    }
}
