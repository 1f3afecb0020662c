/*
 * Runs the activity's uploadSubmission with the stored callback, url, image paths and flags. If it
 * throws, the callback is notified so that a thread waiting on that object, such as
 * UploadRunnable, is released instead of staying blocked.
 */
package com.pelvodex.market.ui.eggsjob;

class RetryRunnable implements Runnable {
    final EggImgSubmitActivity activity;
    private final Runnable callback;
    private final String url;
    private final String[] imagePaths;
    private final int[] flags;

    RetryRunnable(EggImgSubmitActivity activity, Runnable runnable, String url, String[] imagePaths, int[] flags) {
        this.activity = activity;
        callback = runnable;
        this.url = url;
        this.imagePaths = imagePaths;
        this.flags = flags;
    }

    @Override
    public void run() {
        try {
            activity.uploadSubmission(callback, url, imagePaths, flags);
        } catch (Exception e) {
            synchronized (callback) {
                callback.notify();
            }
        }
    }
}
