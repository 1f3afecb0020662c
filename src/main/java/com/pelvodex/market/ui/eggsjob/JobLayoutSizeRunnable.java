/*
 * Gives the scroll layout, content frame and list view one shared height derived from current view
 * heights, then requests layout for each.
 */
package com.pelvodex.market.ui.eggsjob;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.DensityUtil;

class JobLayoutSizeRunnable implements Runnable {
    final JobActivity activity;

    JobLayoutSizeRunnable(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int i = activity.listView.getHeight();
        int gridHeight = activity.downButton.getHeight();
        // List height plus button height minus action bar height and 50 dp, then plus top layout
        // height: list 1000, button 100, bar 150, 50 dp as 150 px gives 800, plus top 200 makes
        // 1000.
        int h = (i + gridHeight - activity.getResources().getDimensionPixelSize(R.dimen.actionbar_height) - DensityUtil.dip2px(JobActivity.appContext, 50));
        int j = activity.topLayout.getHeight();
        activity.scrollLayout.getLayoutParams().height = (h + j);
        activity.contentFrame.getLayoutParams().height = (h + j);
        activity.listView.getLayoutParams().height = (h + j);
        activity.scrollLayout.requestLayout();
        activity.contentFrame.requestLayout();
        activity.listView.requestLayout();
    }
}
