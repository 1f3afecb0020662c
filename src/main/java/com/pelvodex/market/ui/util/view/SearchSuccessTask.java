/*
 * Runnable posted with a search result. It clears the existing data and hides loading, then sets
 * the new List, cast unchecked, so earlier entries are removed first.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class SearchSuccessTask implements Runnable {
    final SearchCallback callback;
    private final Object result;

    SearchSuccessTask(SearchCallback pagesearchcallback, Object obj) {
        callback = pagesearchcallback;
        result = obj;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        callback.listView.clearData();
        callback.listView.hideLoading();
        callback.listView.setAdapterData((List) result);
    }
}
