/*
 * Stretches the scroll layout of a MangerActionBarFrameLayout once, so its height also covers the
 * action bar, and uses the shared listViewHeight field to mark that the work is done.
 */
package com.pelvodex.market.ui.util.view;

import android.widget.FrameLayout;

/**
 * 自适应高度, <br/>
 */
class ActionBarHeightAdjuster implements Runnable {
    final MangerActionBarFrameLayout mangerLayout;


    ActionBarHeightAdjuster(MangerActionBarFrameLayout mangerLayout) {
        this.mangerLayout = mangerLayout;
    }

    @Override
    public void run() {
        // A measured height of 0, as before the first layout pass, leaves listViewHeight at 0 so a
        // later run tries again; e.g. 800 plus an action bar of 96 gives 896.
        if (mangerLayout.listViewHeight == 0) {
            FrameLayout.LayoutParams listParams = (FrameLayout.LayoutParams
                    ) mangerLayout.scrollLayout
                    .getLayoutParams();
            mangerLayout.listViewHeight = mangerLayout.scrollLayout.getHeight();
            if (listParams.height != mangerLayout.listViewHeight + mangerLayout.actionBarHeight) {
                listParams.height = (mangerLayout.listViewHeight + mangerLayout.actionBarHeight);
                // Assigning the params back asks the view to lay out again at the new height.
                mangerLayout.scrollLayout.setLayoutParams(listParams);
            }
        }
    }
}
