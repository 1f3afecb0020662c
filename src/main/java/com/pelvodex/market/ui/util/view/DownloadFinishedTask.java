/*
 * Calls advanceProgress on the DownProgressBar only when its download state code equals 5, so a
 * run at any other state does nothing.
 */
package com.pelvodex.market.ui.util.view;

class DownloadFinishedTask implements Runnable {
    final DownProgressBar downProgressBar;


    DownloadFinishedTask(DownProgressBar downProgressBar) {
        this.downProgressBar = downProgressBar;
    }

    @Override
    public void run() {
        if (downProgressBar.downloadInfo.getDownState() == 5) {
            downProgressBar.advanceProgress();
        }
    }
}
