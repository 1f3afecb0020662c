/*
 * Dispatches clicks in the search fragment by view ID. The search field shows the searcher mask,
 * and the searcher text searches the typed input with the Mayi engine. The delete icon and any
 * other ID do nothing.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.model.SearchEngine;

class SearchClickListener implements View.OnClickListener {

    final SearchFragment fragment;

    SearchClickListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_search:
                this.fragment.searcherMask.setVisibility(View.VISIBLE);
                return;
            case R.id.iv_delete:
            default:
                return;
            case R.id.tv_searcher:
                this.fragment.doSearch(this.fragment.searcherView.getInputText(), SearchEngine.getMayiEngine());
                return;
        }
    }
}
