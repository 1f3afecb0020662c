/*
 * Result callback for the search list. A non-null Integer result sets load state 4 and shows the
 * error view. Any other non-null result replaces the list data. Errors are posted after a
 * one-second delay.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bussiness.service.ResultCallback;

/**
 * 搜索
 *
 */
class SearchCallback extends ResultCallback {
    final PageItemSearchListView listView;

    SearchCallback(PageItemSearchListView pagesearch) {
        listView = pagesearch;
    }

    @Override
    public <T> void onSuccess(T result) {
        if (result != null) {
            if (result instanceof Integer) {
                // Set on the calling thread, before the posted task runs.
                listView.loadState = 4;
                listView.progressHandler.post(new SearchIntegerTask(this));
            } else {
                listView.progressHandler.post(new SearchSuccessTask(this, result));
            }
        }
        super.onSuccess(result);
    }

    @Override
    public void onError(Throwable e) {
        listView.progressHandler.postDelayed(new SearchErrorTask(this, e), 1000L);
        super.onError(e);
    }
}
