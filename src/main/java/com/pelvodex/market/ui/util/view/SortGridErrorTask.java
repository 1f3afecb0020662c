/*
 * Shows the given error on the sort grid unconditionally, unlike the list tasks, which first check
 * whether an adapter exists.
 */
package com.pelvodex.market.ui.util.view;

class SortGridErrorTask implements Runnable{
    final PageItemSortGridView view;
    private final Throwable error;

    SortGridErrorTask(PageItemSortGridView view, Throwable error)
    {
        this.view = view;
        this.error = error;
    }

    public void run(){
        view.showError(error);
    }
};
