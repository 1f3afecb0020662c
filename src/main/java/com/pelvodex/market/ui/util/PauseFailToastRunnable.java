/*
 * waitForPauseDone posts this once its pause retries run out. It shows a short failure toast on
 * the handler's thread, after the clear dialog has been dismissed.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.widget.Toast;

class PauseFailToastRunnable implements Runnable {

    final DownloadDialogs owner;
    private final Context context;

    PauseFailToastRunnable(DownloadDialogs owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(this.context, "暂停下载项失败，请稍后重试!", Toast.LENGTH_SHORT).show();
    }
}
