/*
 * Runnable that calls removeTaskIfIdle on the PauseDownloadTask's adapter, passing that task's own
 * item.
 */
package com.pelvodex.market.ui.base.adapter;

class ReloadAfterCancelTask implements Runnable {
    /**
     * 暂停下载任务
     */
    private final BaseListAdapter.PauseDownloadTask holder;

    ReloadAfterCancelTask(BaseListAdapter.PauseDownloadTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.adapter.removeTaskIfIdle(holder.bean);
    }
}
