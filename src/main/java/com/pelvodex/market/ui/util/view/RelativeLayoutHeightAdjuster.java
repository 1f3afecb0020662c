/*
 * On its first effective run, records the scroll layout height of a
 * PagerBaseActionBarRelativeLayout and writes that height plus actionBarHeight into the existing
 * RelativeLayout params.
 */
package com.pelvodex.market.ui.util.view;

import android.widget.RelativeLayout;

class RelativeLayoutHeightAdjuster implements Runnable {
    final PagerBaseActionBarRelativeLayout topLayout;

    RelativeLayoutHeightAdjuster(PagerBaseActionBarRelativeLayout topLayout) {
        this.topLayout = topLayout;
    }

    @Override
    public void run() {
        if (topLayout.listViewHeight == 0) {
            RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) topLayout.scrollLayout
                    .getLayoutParams();
            // A height of 0, as before layout, leaves the done flag at 0 for a retry; e.g. 640
            // plus 80 gives 720.
            topLayout.listViewHeight = topLayout.scrollLayout.getHeight();
            if (relativeLayout.height != topLayout.listViewHeight + topLayout.actionBarHeight) {
                relativeLayout.height = (topLayout.listViewHeight + topLayout.actionBarHeight);
            }
        }
    }
}
