/*
 * Turns completed, remaining and pending byte counts into primary and secondary percentages on a
 * listener's progress bar. It also stores the raw counts on the bar, then refreshes it.
 */
package com.pelvodex.market.ui.util.view;

class ProgressUpdateTask implements Runnable {
    final DownProgressListener outer;
    private final long completedSize;
    private final int remainingSize;
    private final int pendingSize;

    ProgressUpdateTask(DownProgressListener listener,long completedSize,int remainingSize,int pendingSize){
        this.outer = listener;
        this.completedSize = completedSize;
        this.remainingSize = remainingSize;
        this.pendingSize = pendingSize;
    }

    @Override
    public void run(){
        // The total is completed plus remaining. Example: 300 done, 700 remaining and 200 pending
        // give 30% primary and 50% secondary, both truncated to int.
        float f1 = (float) completedSize / (remainingSize + completedSize) * 100.0F;
        float f2 = (float) (completedSize + pendingSize) / (remainingSize + completedSize) * 100.0F;
        outer.progressBar.remainingSize = remainingSize;
        outer.progressBar.completedSize = completedSize;
        outer.progressBar.progressView.setSecondaryProgress((int)f2);
        outer.progressBar.progressView.setProgress((int)f1);
        // Keeps primary progress from showing ahead of secondary progress.
        if (outer.progressBar.progressView.getProgress() > outer.progressBar.progressView.getSecondaryProgress())
        {
            outer.progressBar.progressView.setProgress(outer.progressBar.progressView.getSecondaryProgress());
        }
        // The progress field keeps the unclamped primary percentage, so it can differ from the
        // value shown on the bar.
        outer.progressBar.progress = (int)f1;
        outer.progressBar.refresh();
    }
}
