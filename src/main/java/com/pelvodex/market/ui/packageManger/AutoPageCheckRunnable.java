/*
 * Pages the fragment forward when the current tab's web view nears its bottom; the static
 * MpkAppFragment.currentPosition picks webviewLeft for 1 and webviewRight for 2, and any other
 * value does nothing.
 */
package com.pelvodex.market.ui.packageManger;

class AutoPageCheckRunnable implements Runnable {
    final MpkAppFragment.AutoPageTask task;

    AutoPageCheckRunnable(MpkAppFragment.AutoPageTask ctx) {
        task = ctx;
    }

    @Override
    public void run() {
        // Fires when the scaled content left below the viewport is under 300 and the offset
        // exceeds 10, so 2000*1.0-(800+1000)=200 calls nextPage and zeroes the task's idleCount,
        // while an offset of 0 never does.
        if (MpkAppFragment.currentPosition == 1) {
            if (task.fragment.webviewLeft.getContentHeight() *
                    task.fragment.webviewLeft.getScale() -
                    (task.fragment.webviewLeft.getViewHeight() +
                            task.fragment.webviewLeft.getScrollOffset()) < 300

                    && task.fragment.webviewLeft.getScrollOffset() > 10) {

                task.fragment.nextPage();
                task.idleCount = 0;
            }
        } else if (MpkAppFragment.currentPosition == 2) {
            if (task.fragment.webviewRight.getContentHeight() *
                    task.fragment.webviewRight.getScale() -
                    (task.fragment.webviewRight.getViewHeight() +
                            task.fragment.webviewRight.getScrollOffset()) < 300

                    && task.fragment.webviewRight.getScrollOffset() > 10) {

                task.fragment.nextPage();
                task.idleCount = 0;
            }
        }
    }
}
