/*
 * Listens to download events for the page list and passes view work to the page's handler.
 * Progress goes to UpdateProgressTask, state changes post EmptyUiTask, and a reload request
 * triggers loadData directly.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.bean.DownloadAppInfo;
import com.pelvodex.market.ui.base.adapter.DownloadListAdapter;
import com.pelvodex.market.ui.util.AdapterObserverHub;

class SoftDownloadCallback implements AdapterObserverHub.DownloadStateListener {
    final PageDownAppListView pageList;

    SoftDownloadCallback(PageDownAppListView pageList) {
        this.pageList = pageList;
    }

    @Override
    public void onStateChanged(AdapterObserverHub.DownloadState update, String subState) {
        pageList.handler.post(new EmptyUiTask(this));
    }

    @Override
    public void onDownloadUpdate(Object sender, AdapterObserverHub.DownloadState action, DownloadTask task,
                                 int failureCode, int statusCode, int groupId, DownloadAppInfo info, Object holder) {
    }

    @Override
    public void onProgressUpdate(Object sender, DownloadAppInfo soft, Object holder) {
        // Progress is applied only when it is reported by this page's own adapter with a
        // DownloadHolder as the holder. Events from other senders, or with a null sender, are
        // ignored.
        if (sender != null && sender == pageList.listAdapter && holder instanceof DownloadListAdapter.DownloadHolder) {
            final DownloadListAdapter.DownloadHolder viewHolder = (DownloadListAdapter.DownloadHolder) holder;
            pageList.handler.post(new UpdateProgressTask(this, viewHolder, soft));
        }
    }

    @Override
    public void onReload() {
        // Unlike the other callbacks, loadData is called on the calling thread rather than posted
        // to the handler.
        PageDownAppListView.logDebug(pageList, "cccccccccc loadData()  cccccccccccccc");
        pageList.loadData();
    }
}
