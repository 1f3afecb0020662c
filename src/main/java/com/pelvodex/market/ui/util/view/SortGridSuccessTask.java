/*
 * Runnable posted with a grid load result. It hides the loading indicator, then passes the result,
 * cast unchecked to a List, to access$300 for the grid.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class SortGridSuccessTask implements Runnable {
    final SortGridCallback callback;
    private final Object result;

    SortGridSuccessTask(SortGridCallback sortgridcallback, Object obj) {
        callback = sortgridcallback;
        result = obj;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        callback.gridView.hideLoading();
        PageItemSortGridView.access$300(callback.gridView,
                (List) result);
    }
}
