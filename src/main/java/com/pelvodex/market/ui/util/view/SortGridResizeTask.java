/*
 * Runnable that sets the grid's minimum height and layout height to its content layout's height
 * minus 12/25 of the screen height. It does nothing when the content layout is null.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.market.util.CommonUtil;

class SortGridResizeTask implements Runnable {
    final PageItemSortGridView gridView;

    SortGridResizeTask(PageItemSortGridView itemsortgridview) {
        gridView = itemsortgridview;
    }

    public void run() {

        if (null != gridView.contentLayout) {
            int height = gridView.contentLayout.getHeight();
            // Example: content 1500 and screen 1000 give 1500 - 480 = 1020; multiplying before
            // dividing keeps integer precision.
            int h = height - CommonUtil.screenHeight * 12 / 25;
            gridView.setMinimumHeight(h);
            gridView.getLayoutParams().height = h;
        }
    }
}
