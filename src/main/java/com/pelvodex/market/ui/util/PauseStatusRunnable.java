/*
 * waitForPauseDone posts this on each retry. It shows the pausing message in the clear dialog's
 * status text, on the handler's thread.
 */
package com.pelvodex.market.ui.util;

import android.widget.TextView;

class PauseStatusRunnable implements Runnable {

    final DownloadDialogs owner;
    private final TextView statusText;

    PauseStatusRunnable(DownloadDialogs owner, TextView statusText) {
        this.owner = owner;
        this.statusText = statusText;
    }

    @Override
    public void run() {
        this.statusText.setText("正在暂停下载项...");
    }
}
