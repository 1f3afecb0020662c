/*
 * Writes one record's progress and status text into a list row's views; SoftDownloadCallback posts
 * it to the page handler.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.bean.DownloadAppInfo;
import com.pelvodex.market.ui.base.adapter.DownloadListAdapter;

class UpdateProgressTask implements Runnable {
    final SoftDownloadCallback owner;
    private final DownloadListAdapter.DownloadHolder viewHolder;
    private final DownloadAppInfo soft;

    UpdateProgressTask(SoftDownloadCallback owner, DownloadListAdapter.DownloadHolder bundleHolder, DownloadAppInfo s) {
        this.owner = owner;
        viewHolder = bundleHolder;
        soft = s;
    }

    public void run() {
        // The float progress is cast to int, which truncates: 99.9 shows as 99.
        viewHolder.progressBar.setProgress((int) soft.getProgress());
        viewHolder.messageText.setText(soft.getStatusText());
    }
}
