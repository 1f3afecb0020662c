/*
 * Result callback for the sort grid. It sets loadFailed on the calling thread, false on any
 * success and true on error. It then posts a success task for a non-null result, or an error task.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.service.ResultCallback;

class SortGridCallback extends ResultCallback {
    final PageItemSortGridView gridView;

    SortGridCallback(PageItemSortGridView itemsortgridview) {
        gridView = itemsortgridview;
    }

    @Override
    public <T> void onSuccess(T result) {
        gridView.loadFailed = false;
        if (result != null) {
            gridView.handler.post(new SortGridSuccessTask(this, result));
        }
        super.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {

        gridView.loadFailed = true;
        gridView.handler.post(new SortGridErrorTask(gridView, e));
        super.onError(e);
    }
}
