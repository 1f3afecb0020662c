/*
 * Receives per-item notices from FileCleaner.deleteDirectory during cache clearing. Each deleted
 * file or directory path is shown in the clear dialog's status text.
 */
package com.pelvodex.market.ui.util;

import android.os.Handler;
import android.widget.TextView;

import com.pelvodex.market.util.FileCleaner.DeleteCallback;

class DeleteLogCallback implements DeleteCallback {

    final ClearCacheRunnable owner;
    private final Handler handler;
    private final TextView statusText;

    DeleteLogCallback(ClearCacheRunnable owner, Handler handler, TextView statusText) {
        this.owner = owner;
        this.handler = handler;
        this.statusText = statusText;
    }

    /**
     * Each message goes through the handler as a TextSetTask instead of setting the TextView here,
     * because deleteDirectory is called from the worker thread that showClearDialog starts.
     */
    private void postStatus(String info) {
        this.handler.post(new TextSetTask(this, this.statusText, info));
    }

    @Override
    public void onFileDeleted(String filePath) {
        // The message is the delete-file label, an arrow and the full path. Directories get their
        // own label in onDirectoryDeleted.
        this.postStatus("删除文件  -> " + filePath);
    }

    @Override
    public void onDirectoryDeleted(String dirPath) {
        this.postStatus("删除目录  -> " + dirPath);
    }
}
