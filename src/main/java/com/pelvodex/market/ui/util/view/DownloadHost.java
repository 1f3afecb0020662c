package com.pelvodex.market.ui.util.view;

class DownloadHost implements Runnable {
    final DownProgressListener listener;
    private final float secondaryProgress;

    DownloadHost(DownProgressListener paramObject, float paramFloat) {
        this.listener = paramObject;
        this.secondaryProgress = paramFloat;
    }

    /**
     * The float is truncated toward zero, and the primary bar is then clamped so it stays at or
     * below the secondary bar.
     */
    public void run() {
        listener.outer.progressView.setSecondaryProgress((int)secondaryProgress);
        if (listener.outer.progressView.getProgress() > listener.outer.progressView.getSecondaryProgress()) {
            listener.outer.progressView.setProgress(listener.outer.progressView.getSecondaryProgress());
        }
        listener.outer.refresh();
        listener.outer.log("-=------------ 正常更新 -------------------");
    }
}
