/*
 * Implements every download progress callback with an empty body, so once registered it receives
 * idle, speed, item and progress events and ignores each of them.
 */
package com.pelvodex.market.ui.eggsjob;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.DownloadProgressNotifier;

class JobEmptyDownloadCallback implements DownloadProgressNotifier.UpdateCallback {
    final JobActivity activity;

    JobEmptyDownloadCallback(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onSpeed(DownloadProgressNotifier.UpdateWorker worker, String speed) {

    }

    @Override
    public void onItemUpdated(Object item, NewsItem appBean, Object stage) {

    }

    @Override
    public void onItemProgress(Object item, DownloadProgressNotifier.UpdateWorker worker, DownloadTask task, int progress, int state, int total, NewsItem appBean, Object stage) {

    }
}
