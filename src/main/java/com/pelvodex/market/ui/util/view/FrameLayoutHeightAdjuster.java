package com.pelvodex.market.ui.util.view;

import android.widget.FrameLayout;

/**
 * Sets scrollLayout's height to its measured height plus actionBarHeight, for example 800 plus 48
 * gives 848.
 */
class FrameLayoutHeightAdjuster implements Runnable {
    final PagerBaseActionBarFrameLayout topLayout;

    FrameLayoutHeightAdjuster(PagerBaseActionBarFrameLayout topLayout) {
        this.topLayout = topLayout;
    }

    @Override
    public void run() {
        // A listViewHeight of 0 means not yet measured. If the view still reports 0, the next run
        // tries again.
        if (topLayout.listViewHeight == 0) {
            FrameLayout.LayoutParams frameLayout = (FrameLayout.LayoutParams) topLayout.scrollLayout.getLayoutParams();
            topLayout.listViewHeight = topLayout.scrollLayout.getHeight();
            if (frameLayout.height != topLayout.listViewHeight + topLayout.actionBarHeight) {
                frameLayout.height = (topLayout.listViewHeight + topLayout.actionBarHeight);
                topLayout.scrollLayout.setLayoutParams(frameLayout);
            }
        }
    }
}
