/*
 * Result callback for the expandable item list that hands outcomes to the view's handler, then
 * calls the superclass. A non-null success result is posted for display and an error for
 * showError. A null result posts nothing.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.api.EmptyResultCallback;

class PageItemCallback extends EmptyResultCallback {
    final PageItemExpandableListView listView;

    PageItemCallback(PageItemExpandableListView listView) {
        this.listView = listView;
    }

    @Override
    public <T> void onSuccess(T result) {
        if (result != null) {
            listView.handler.post(new ItemSuccessRunnable(this, result));
        }
        super.onSuccess(result);
    }

    @Override
    public void onError(Throwable error) {
        listView.handler.post(new ItemErrorRunnable(this, error));
        super.onError(error);
    }
}
