/*
 * Runnable posted with a load result. It passes the result, cast unchecked to a List, to setData
 * with true, then marks the view's data as loaded. A null result leaves both untouched.
 */
package com.pelvodex.market.ui.util.view;

import java.util.List;

class SquareSortSuccessTask implements Runnable {
    final SquareSortCallback callback;
    private final Object result;

    SquareSortSuccessTask(SquareSortCallback squaresortcallback, Object obj) {
        callback = squaresortcallback;
        result = obj;
    }

    @SuppressWarnings("unchecked")
    public void run() {
        if (result != null) {
            callback.squareView.setData((List) result, true);
            callback.squareView.dataLoaded = true;
        }
    }
}
