/*
 * Sizes the view to the sort view's height minus a slice proportional to the screen width. It does
 * nothing while sortView is null.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.util.CommonUtil;

class InitLoadRunnable implements Runnable {
    final PageItemSortGridView outer;

    InitLoadRunnable(PageItemSortGridView view){
        this.outer = view;
    }

    @Override
    public void run()
    {
        if (outer.sortView != null)
        {
            // Example: a height of 1500 and a screenWidth of 1000 give 1500 - 12000/25 = 1020. The
            // integer math multiplies before it divides.
            int v = ((outer.sortView.getHeight()) - (12 * CommonUtil.screenWidth / 25));
            outer.setMinimumHeight(v);
            outer.getLayoutParams().height = v;
        }
    }
};
