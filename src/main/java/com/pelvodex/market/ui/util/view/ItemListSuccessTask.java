/*
 * Runnable posted with a load result. It hides the loading indicator, then sets the result, cast
 * unchecked to a List, as the list's adapter data.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class ItemListSuccessTask implements Runnable {
    final ItemListCallback callback;
    private final Object result;

    ItemListSuccessTask(ItemListCallback resultcallback, Object obj) {
        callback = resultcallback;
        result = obj;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        callback.listView.hideLoading();
        callback.listView.setAdapterData((List) result);
    }
}
