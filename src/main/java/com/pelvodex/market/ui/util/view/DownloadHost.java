/*
 * Applies one secondary-progress value to a listener's progress bar, then refreshes the bar and
 * writes a fixed log line.
 */
package com.pelvodex.market.ui.util.view;

class DownloadHost implements Runnable {
    final DownProgressListener listener;
    private final float secondaryProgress;

    DownloadHost(DownProgressListener paramObject, float paramFloat) {
        this.listener = paramObject;
        this.secondaryProgress = paramFloat;
    }

    public void run() {
        // The float is truncated toward zero, so 42.9 becomes 42.
        listener.progressBar.progressView.setSecondaryProgress((int)secondaryProgress);
        // Primary progress is clamped so it never shows ahead of the new secondary value.
        if (listener.progressBar.progressView.getProgress() > listener.progressBar.progressView.getSecondaryProgress()) {
            listener.progressBar.progressView.setProgress(listener.progressBar.progressView.getSecondaryProgress());
        }
        listener.progressBar.refresh();
        listener.progressBar.log("-=------------ 正常更新 -------------------");
    }
}
