/*
 * Error-layout click handler that only hides the list view's error display; it starts no reload
 * itself.
 */
package com.pelvodex.market.ui.util.view;

class ErrorRetryListener3 implements ErrorAnimLayout.OnClickListener {
    final PageItemListView outer;

    ErrorRetryListener3(PageItemListView view){
        this.outer = view;
    }

    @Override
    public void onClick()
    {
        outer.hideError();
    }
};
