/*
 * Forwards download events to one ShowAppDownButton. Each callback first asks
 * ShowAppDownButton.isCurrentResource whether the task's id belongs to this button, and does
 * nothing if not. A matching event writes a code into the button bean's page offset, then calls
 * postRefresh so the button redraws. Start, progress, resume, retry and complete all write 2; task
 * added writes 1, finish 4, error 6, pause 7 and cancel 8.
 */
package com.pelvodex.market.ui.showapp.views;

import com.pelvodex.down.bean.DownloadTask2;
import com.pelvodex.down.codec.DownloadTask;
import com.pelvodex.down.listener.DownloadListener2;

class DownloadStateListener implements DownloadListener2 {
    final ShowAppDownButton button;

    DownloadStateListener(ShowAppDownButton showappdownbutton) {
        this.button = showappdownbutton;
    }

    @Override
    public void onStart(DownloadTask downloadtask) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(2);
        button.postRefresh();
    }

    @Override
    public void onTaskAdded(DownloadTask2 downloadtask2) {
        // Task-added events carry a DownloadTask2, so the id comes from getId rather than
        // getResourceId.
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask2.getId()))
            return;
        button.bean.setPageOffset(1);
        button.postRefresh();
    }

    @Override
    public void onError(DownloadTask downloadtask, int i, int j) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(6);
        button.postRefresh();
    }

    @Override
    public void onProgress(DownloadTask downloadtask, int i, int j, int k) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(2);
        // The percent is computed in float and then truncated: j=30, k=120 gives 30/120*100 = 25.
        // A k of 0 yields infinity or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
        button.bean.setTotalCount((int) (j * 1.0F / k * 100.0F));
        // Page count is clamped so it never exceeds the new total: a page count of 40 with a total
        // of 25 becomes 25.
        if (button.bean.getPageCount() > button.bean.getTotalCount())
            button.bean.setPageCount(button.bean.getTotalCount());
        button.postRefresh();
    }

    @Override
    public void onFinish(DownloadTask downloadtask, DownloadTask2 downloadtask2) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(4);
        button.postRefresh();
    }

    @Override
    public void onResume(DownloadTask downloadtask) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(2);
        button.postRefresh();
    }

    @Override
    public void onComplete(DownloadTask downloadtask) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(2);
        // Completion pins the total to 100 without touching the page count.
        button.bean.setTotalCount(100);

        button.postRefresh();
    }

    @Override
    public void onPause(DownloadTask downloadtask) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(7);
        button.postRefresh();
    }

    @Override
    public void onCancel(DownloadTask downloadtask) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(8);
        button.postRefresh();
    }

    @Override
    public void onRetry(DownloadTask downloadtask) {
        if (!ShowAppDownButton.isCurrentResource(button, downloadtask.getResourceId()))
            return;
        button.bean.setPageOffset(2);
        button.postRefresh();
    }
}
