/*
 * Mirrors download events onto one ListDownButton. Each callback first checks isTheApp on the
 * task's resource, so events for other downloads are ignored. A match writes a state code into the
 * button's shared bean and then calls refreshUi. Progress and completion also set the bean's
 * download percentage, and progress caps the shown percentage at the downloaded one.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.codec.DownloadTask;
import com.pelvodex.down.listener.DownloadListener2;
import com.pelvodex.down.task.DownloadTask2;

class ButtonDownloadListener implements DownloadListener2 {
    final ListDownButton listDownButton;


    ButtonDownloadListener(ListDownButton listDownButton) {
        this.listDownButton = listDownButton;
    }

    /**
     * The wait event sets code 1, while start, progress, resume, retry and download-complete all
     * set code 2.
     */
    @Override
    public void onWait(DownloadTask2 soloTask) {
        if (listDownButton.isTheApp(soloTask.getResource())) {
            listDownButton.bean.setDownState(1);
            listDownButton.refreshUi();
        }
    }

    @Override
    public void onStart(DownloadTask downloadTask) {
        if (listDownButton.isTheApp(downloadTask.getResource())) {
            listDownButton.bean.setDownState(2);
            listDownButton.refreshUi();
        }
    }

    /**
     * Errors set code 6; the param and tag arguments are not read.
     */
    @Override
    public void onError(DownloadTask downloadTask, int param, int tag) {
        if (listDownButton.isTheApp(downloadTask.getResource())) {
            listDownButton.bean.setDownState(6);
            listDownButton.refreshUi();
        }
    }

    @Override
    public void onProgress(DownloadTask task, int threadNumber, int downloadSize, int totalSize) {
        if (listDownButton.isTheApp(task.getResource())) {
            listDownButton.bean.setDownState(2);
            //进度转换长百分比
            float downloadPer = downloadSize * 1.0f / totalSize * 100;
            // Multiplying by 1.0f makes the division floating point, so 512 of 2048 bytes gives
            // 25.0 and then 25, where integer division would give 0 until the end. A totalSize of
            // 0 yields Infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
            listDownButton.bean.setDownProgress((int) downloadPer);
            // Lowering shown progress to the new download progress means shown never exceeds it
            // after this event; a smaller shown value is left as it is.
            if (listDownButton.bean.getShownProgress() > listDownButton.bean.getDownProgress()) {
                listDownButton.bean.setShownProgress(listDownButton.bean.getDownProgress());
            }
            listDownButton.refreshUi();
        }

    }

    /**
     * The finish event sets code 4, unlike onDownloadComplete, which keeps code 2 and forces
     * progress to 100.
     */
    @Override
    public void onFinish(DownloadTask task, DownloadTask2 param) {
        if (listDownButton.isTheApp(task.getResource())) {
            listDownButton.bean.setDownState(4);
            listDownButton.refreshUi();
        }
    }

    @Override
    public void onResume(DownloadTask task) {
        if (listDownButton.isTheApp(task.getResource())) {
            listDownButton.bean.setDownState(2);
            listDownButton.refreshUi();
        }
    }

    @Override
    public void onDownloadComplete(DownloadTask task) {
        if (listDownButton.isTheApp(task.getResource())) {
            listDownButton.bean.setDownState(2);
            listDownButton.bean.setDownProgress(100);
            listDownButton.refreshUi();
        }
    }

    /**
     * Pause sets code 7 and cancel sets code 8, the two codes for which ButtonRefresher skips
     * advancing the state.
     */
    @Override
    public void onPause(DownloadTask task) {
        if (listDownButton.isTheApp(task.getResource())) {
            listDownButton.bean.setDownState(7);
            listDownButton.refreshUi();
        }
    }

    @Override
    public void onCancel(DownloadTask task) {
        if (listDownButton.isTheApp(task.getResource())) {
            listDownButton.bean.setDownState(8);
            listDownButton.refreshUi();
        }
    }

    @Override
    public void onRetry(DownloadTask task) {
        if (listDownButton.isTheApp(task.getResource())) {
            listDownButton.bean.setDownState(2);
            listDownButton.refreshUi();
        }
    }
}
