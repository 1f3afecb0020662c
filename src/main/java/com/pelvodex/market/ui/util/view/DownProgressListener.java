/*
 * Download listener bound to one progress bar. Each callback checks that the event's task belongs
 * to the bar, stores a numeric state on the bar's download info, and asks the bar to refresh on
 * the UI thread. Progress events also compute a percentage and post an update runnable through the
 * bar's handler. When the item carries an increment whose patch file exists, they post patch-based
 * progress instead. If that patch file is missing, the task is removed, the increment is cleared
 * and saved, and the bar falls back to full-download progress.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.listener.DownloadListener2;
import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.down.task.DownloadTask2;
import com.pelvodex.down.thread.DownloadThread;
import com.pelvodex.market.model.IncrementInfo;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;

import java.io.File;

class DownProgressListener implements DownloadListener2 {
    final DownProgressBar progressBar;

    DownProgressListener(DownProgressBar bar) {
        this.progressBar = bar;
    }

    @Override
    public void onQueued(DownloadTask2 task2) {
        // Every callback is filtered through matchesTask, so events for tasks not shown by this
        // bar change nothing on it.
        if (progressBar.matchesTask(task2.getTask())) {
            progressBar.downloadInfo.setDownloadState(1);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onStarted(DownloadThread task) {
        if (progressBar.matchesTask(task.getResource())) {
            progressBar.downloadInfo.setDownloadState(2);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onStalled(DownloadThread task, int totalSize, int downloadedBytes) {
        if (progressBar.matchesTask(task.getResource())) {
            progressBar.downloadInfo.setDownloadState(6);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onProgress(DownloadThread task, int speed, int downloadedBytes, int totalSize) {
        if (progressBar.matchesTask(task.getResource())) {
            // Speed is stored for any matching task, before the newsId comparison below.
            progressBar.speed = speed;
            progressBar.downloadInfo.setDownloadState(2);
            final DownloadTask target = task.getResource();
            NewsItem appItem = (NewsItem) target.getPayload();

            if (progressBar.downloadInfo != null && appItem.getNewsId().equals(progressBar.downloadInfo.getNewsId())) {
                // Percentage of bytes received: for example, 512 of 2048 bytes gives 25.0. Under
                // float division a totalSize of 0 yields Infinity, or NaN when nothing was
                // downloaded either.
                final float progressPercent = (downloadedBytes / (float) totalSize) * 100f;
                IncrementInfo info = appItem.getIncrementInfo();
                File patchFile = null;
                if (info != null && info.isIncrement()) {
                    patchFile = new File(info.getPatchPath());
                    if (patchFile == null || !patchFile.exists() || (!patchFile.isFile())) {
                        // the patch file is gone, fall back to a full download
                        CommonUtil.appSettings.removeTask(target);
                        // The flag is cleared on the existing increment info and the item is saved
                        // with insert before the info reference is set to null.
                        appItem.getIncrementInfo().setIncrement(false);
                        progressBar.appConfig.insert(appItem);
                        appItem.setIncrementInfo((IncrementInfo) null);
                        progressBar.incremental = false;
                    } else {
                        progressBar.incremental = true;
                    }
                }

                // The incremental flag lives on the bar and survives between events. patchFile is
                // non-null only when this event found an increment, so a flag left over from an
                // earlier event cannot select this branch on its own.
                if (progressBar.incremental && patchFile != null) {
                    long targetUpdate = patchFile.length();
                    // For incremental downloads, ProgressUpdateTask receives the patch file length
                    // together with totalSize and downloadedBytes rather than a percentage.
                    progressBar.handler.post(new ProgressUpdateTask(this, targetUpdate, totalSize, downloadedBytes));
                } else {
                    // Full downloads record totalSize on the bar and post the float percentage
                    // computed above.
                    progressBar.totalSize = totalSize;
                    progressBar.handler.post(new ProgressPercentRunnable(this, progressPercent));
                }
            }
        }
    }

    @Override
    public void onFailed(DownloadThread task, DownloadTask2 item) {
        if (progressBar.matchesTask(task.getResource())) {
            // Failure only sets state 4; the progress value is left as it was.
            progressBar.downloadInfo.setDownloadState(4);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onResumed(DownloadThread task) {
        if (progressBar.matchesTask(task.getResource())) {
            progressBar.downloadInfo.setDownloadState(2);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onFinished(DownloadThread task) {
        if (progressBar.matchesTask(task.getResource())) {
            progressBar.downloadInfo.setDownloadState(2);
            // onFinished keeps state 2 but pins progress at 100, while onChecking and onCompleted
            // set states 7 and 8 instead.
            progressBar.downloadInfo.setDownloadProgress(100);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onChecking(DownloadThread task) {
        if (progressBar.matchesTask(task.getResource())) {
            progressBar.downloadInfo.setDownloadState(7);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onCompleted(DownloadThread task) {
        if (progressBar.matchesTask(task.getResource())) {
            progressBar.downloadInfo.setDownloadState(8);
            progressBar.refreshOnUi();
        }
    }

    @Override
    public void onRestarted(DownloadThread task) {
        if (progressBar.matchesTask(task.getResource())) {
            progressBar.downloadInfo.setDownloadState(2);
            progressBar.refreshOnUi();
        }
    }
}
