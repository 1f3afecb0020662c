/*
 * On a retry click, sets errorType to 3 and then hides the search view's error display.
 */
package com.pelvodex.market.ui.util.view;

class SearchErrorRetryListener implements ErrorAnimLayout.OnClickListener {
    final PageItemSearchListView outer;

    SearchErrorRetryListener(PageItemSearchListView view){
       this.outer = view;
    }

    @Override
    public void onClick(){
        outer.errorType = 3;
        outer.hideError();
    }
}; // End of inner class SearchErrorRetryListener.
