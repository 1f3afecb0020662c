/*
 * Grows a MarketGridView's content height by one step and expands the grid once the height passes
 * all its full rows plus spacing. While smoothing, it schedules further steps.
 */
package com.pelvodex.market.ui.util.view;

class GridScrollUpTask implements Runnable {
    private final float step;
    private final boolean smooth;
    final MarketGridView marketGridView;


    GridScrollUpTask(MarketGridView marketGridView, boolean smooth, float step) {
        this.marketGridView = marketGridView;
        this.smooth = smooth;
        this.step = step;
    }

    @Override
    public void run() {
        int childCount = marketGridView.getChildCount();
        int rowCount = childCount / marketGridView.columns;
        int smoothStopHeight = 0;
        // The local copy lets one run turn smoothing off without changing the field.
        boolean smooth = this.smooth;
        /// 需要滚动，计算出实际需要滚动的高度
        if (rowCount > 0) {

            // With 2 rows, itemHeight 100 and spacing 10, topPadding is 30 and the stop height is
            // 200 + 30 = 230.
            int topPadding = Math.abs(((rowCount + 1) * marketGridView.spacing));

            smoothStopHeight = rowCount * marketGridView.itemHeight
                    + topPadding;

            // When the current height is exactly one row plus spacing short of the stop, e.g. 120
            // against 230, this pass schedules no further step.
            if (smooth
                    && marketGridView.contentHeight + marketGridView.itemHeight
                    + marketGridView.spacing == smoothStopHeight) {
                smooth = false;
            }
            marketGridView.contentHeight = (int) (marketGridView.contentHeight + step);
            // Unlike the downward task, expanding does not return, so the new height is still
            // applied below.
            if (marketGridView.contentHeight > smoothStopHeight) {
                marketGridView.expand();
            }
        }
        marketGridView.setMinimumHeight(marketGridView.contentHeight);
        marketGridView.invalidate();
        // Each repeat grows the step, e.g. 10 becomes (10 + 2) * 1.5 = 18.
        if (smooth && rowCount > 0 && marketGridView.contentHeight != smoothStopHeight) {
            marketGridView.scrollUp((step + 2.0f) * 1.5f, true);
        }
    }
}
