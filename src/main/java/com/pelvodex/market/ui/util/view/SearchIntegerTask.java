/*
 * Runnable that shows the search list's error view with a null throwable; it is posted for Integer
 * results.
 */
package com.pelvodex.market.ui.util.view;

class SearchIntegerTask implements Runnable {
    final SearchCallback callback;

    SearchIntegerTask(SearchCallback pagesearchcallback) {
        callback = pagesearchcallback;
    }

    public void run() {
        callback.listView.showError((Throwable) null);
    }
}
