package com.pelvodex.market.ui.util.view;

class SortGridErrorTask implements Runnable{
    final GridLoadCallback callback;
    private final Throwable error;

    SortGridErrorTask(GridLoadCallback callback, Throwable error)
    {
        this.callback = callback;
        this.error = error;
    }

    /**
     * The error is shown even when an adapter already exists.
     */
    public void run(){
        callback.outer.showError(error);
    }
};
