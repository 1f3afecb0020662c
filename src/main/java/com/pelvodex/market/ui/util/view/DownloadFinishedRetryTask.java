/*
 * Advances the DownProgressBar's progress only while its download info holds state code 5; any
 * other code leaves it untouched.
 */
package com.pelvodex.market.ui.util.view;

class DownloadFinishedRetryTask implements Runnable {
    final DownProgressBar downProgressBar;


    DownloadFinishedRetryTask(DownProgressBar downProgressBar) {
        this.downProgressBar = downProgressBar;
    }

    @Override
    public void run() {
        if (downProgressBar.downloadInfo.getDownState() == 5) {
            downProgressBar.advanceProgress();
        }
    }
}
