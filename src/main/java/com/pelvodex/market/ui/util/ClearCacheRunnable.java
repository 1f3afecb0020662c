/*
 * Clears the app's cache on the worker thread that DownloadDialogs.showClearDialog starts. It
 * waits for downloads to pause and clears the image cache. It then deletes the pelvodex folder on
 * external storage, writing each deleted path into the dialog's status text. Finally it wipes the
 * download records, posts DismissToastTask with the dialog, and broadcasts mmy_rest_down_list so
 * that download lists refresh.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.util.FileCleaner;

class ClearCacheRunnable implements Runnable {

    final DownloadDialogs owner;
    private final Context context;
    private final Dialog dialog;
    private final TextView statusText;
    /**
     * Every UI change from this worker is posted to this handler, because views must only be
     * touched from the thread that owns them.
     */
    private final Handler handler;

    ClearCacheRunnable(DownloadDialogs owner, Context context, Dialog dialog, TextView statusText,
                       Handler handler) {
        this.owner = owner;
        this.context = context;
        this.dialog = dialog;
        this.statusText = statusText;
        this.handler = handler;
    }

    @Override
    public void run() {
        // Step1) 暂停所有正在下载的项
        try {
            // This call can block for about 21 seconds. If it or clearCache throws, the exception
            // is printed and the image cache step is skipped, but the file and record deletion
            // below still run.
            this.owner.waitForPauseDone(this.context, this.dialog, this.statusText, this.handler, 0);

            // Step2) 清除图片缓存
            ImageLoader.getInstance(this.context).clearCache();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Step3) delete local files
        FileCleaner.getInstance().deleteDirectory(Environment.getExternalStorageDirectory() + "/pelvodex/",
                new DeleteLogCallback(this, this.handler, this.statusText));

        // Step4) delete download table data
        DownloadRecordFactory.create(this.context).clearRecords();

        // This is posted only after deleteDirectory and clearRecords have returned on this thread.
        this.handler.post(new DismissToastTask(this, this.dialog, this.context));

        // 更新UI
        this.context.sendBroadcast(new Intent("mmy_rest_down_list"));
    }
}
