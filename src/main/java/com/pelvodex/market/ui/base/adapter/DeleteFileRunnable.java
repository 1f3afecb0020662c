/*
 * Runs on a worker thread and asks the adapter whether the bean's task is idle; the adapter posts
 * a failure notice if it is not.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.model.NewsItem;

class DeleteFileRunnable implements Runnable {
    final ConfirmDeleteListener parent;
    private final NewsItem bean;

    DeleteFileRunnable(ConfirmDeleteListener parent, NewsItem bean) {
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void run() {
        parent.adapter.removeTaskIfIdle(bean);
    }
}
