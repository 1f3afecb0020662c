/*
 * Result callback for the paged item list. It posts a success task for each non-null result and an
 * error task for every error to the progress handler, then calls the base method.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.service.ResultCallback;

class ItemListCallback extends ResultCallback {
    final PageItemListView listView;

    ItemListCallback(PageItemListView listview) {
        listView = listview;
    }

    @Override
    public <T> void onSuccess(T result) {
        if (result != null) {
            listView.progressHandler.post(new ItemListSuccessTask(this, result));
        }
        super.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        listView.progressHandler.post(new ItemListErrorTask(this, e));
        super.onError(e);
    }
}
