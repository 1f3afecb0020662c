/*
 * Advances a DownProgressBar and picks one of its style drawables from the incremental flag. It
 * then overrides that choice with drawable 1 when the download state code is 4 or 1.
 */
package com.pelvodex.market.ui.util.view;

class ProgressUpdater implements Runnable {
    final DownProgressBar downProgressBar;

    ProgressUpdater(DownProgressBar downProgressBar) {
        this.downProgressBar = downProgressBar;
    }


    @Override
    public void run() {
        // Incremental mode advances the secondary progress and uses drawable 2; otherwise drawable
        // 0 is set before the primary progress advances.
        if (downProgressBar.incremental) {
            downProgressBar.advanceSecondary();
            downProgressBar.setProgressDrawable(downProgressBar.styleDrawables[2]);
        } else {
            downProgressBar.setProgressDrawable(downProgressBar.styleDrawables[0]);
            downProgressBar.advanceProgress();
        }

        // Running last means states 4 and 1 always end with drawable 1, whichever branch ran;
        // styleDrawables needs at least three entries.
        if (downProgressBar.downloadInfo.getDownState() == 4 || downProgressBar.downloadInfo.getDownState() == 1) {

            downProgressBar.setProgressDrawable(downProgressBar.styleDrawables[1]);
        }
    }
}
