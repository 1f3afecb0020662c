/*
 * Update callback that links the download updater to the download list view. An idle signal
 * reloads the whole list. An item update aimed at this view's adapter posts a runnable that copies
 * the item's progress and message into its row holder.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.base.adapter.DownAppAdapter.ItemViewHolder;
import com.pelvodex.market.ui.util.DownloadUpdater.UpdateCallback;
import com.pelvodex.market.ui.util.DownloadUpdater.UpdateWorker;

class LoadCallback implements UpdateCallback {
    final PageDownAppListView listView;

    LoadCallback(PageDownAppListView listView) {
        this.listView = listView;
    }

    @Override
    public void onIdle() {
        listView.logDebug("cccccccccc loadData()  cccccccccccccc");
        listView.reloadList();
    }

    @Override
    public void onSpeed(UpdateWorker worker, String speed) {
        // Speed reports only post a runnable whose body is empty.
        listView.handler.post(new EmptyRunnable(this));
    }

    @Override
    public void onItemUpdated(Object target, NewsItem item, Object holder) {
        // Updates for another adapter, or with a holder of another type, are dropped. The identity
        // check also rejects every update while listView.adapter is still null.
        if (target != null && target == listView.adapter && holder instanceof ItemViewHolder) {
            final ItemViewHolder viewHolder = (ItemViewHolder) holder;
            listView.handler.post(new ProgressUpdateRunnable(this, viewHolder, item));
        }
    }

    @Override
    public void onItemProgress(Object target, UpdateWorker worker, DownloadTask task, int totalSize, int downloadedBytes, int progress, NewsItem appItem, Object payload) {

    }
}
