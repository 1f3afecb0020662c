/*
 * Runs on the UI thread to show incremental-download progress. It swaps in a dedicated progress
 * drawable, sets primary progress to the patch file's share of the total and sets secondary
 * progress to the patch plus the bytes downloaded.
 */
package com.pelvodex.market.ui.util.view;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.pelvodex.market.ui.R;

class DownloadProgressUpdater implements Runnable {
    final DownloadProgressListener progressBar;
    private final long fileLength;
    private final int maxSize;
    private final int curSize;

    DownloadProgressUpdater(DownloadProgressListener downloadprogresslistener, long l, int i, int j) {
        progressBar = downloadprogresslistener;
        fileLength = l;
        maxSize = i;
        curSize = j;
    }

    public void run() {
        Drawable drawable = progressBar.progressBar.getContext().getResources()
                .getDrawable(R.drawable.progressbar_incremental_style);
        Rect rect = progressBar.progressBar.getProgressDrawable().getBounds();
        // The new drawable takes the old one's bounds so it draws in the same area straight away.
        drawable.setBounds(rect);
        progressBar.progressBar.setProgressDrawable(drawable);
        // Example: fileLength 200, maxSize 800 and curSize 300 give primary 20 and secondary 50;
        // both are truncated to int.
        float f = ((float) fileLength / (float) (maxSize + fileLength)) * 100F;
        float f1 = ((float) (fileLength + curSize) / (float) (maxSize + fileLength)) * 100F;
        progressBar.progressBar.setProgress((int) f);
        progressBar.progressBar.setSecondaryProgress((int) f1);
        progressBar.progressBar.log("-=------------ 增量更新 -------------------");
    }
}
