/*
 * Shrinks a MarketGridView's content height by one step and collapses the grid once the height
 * falls below its full rows minus one row, plus spacing.
 */
package com.pelvodex.market.ui.util.view;

class GridScrollDownTask implements Runnable {
    private final float step;
    private final boolean smooth;
    final MarketGridView marketGridView;


    GridScrollDownTask(MarketGridView marketGridView, float step, boolean smooth) {
        this.marketGridView = marketGridView;
        this.step = step;
        this.smooth = smooth;
    }


    @Override
    public void run() {

        // Integer division counts only full rows, so 7 children in 4 columns give 1 row; a columns
        // value of 0 throws ArithmeticException.
        int childCount = marketGridView.getChildCount();
        int rowCount = childCount / marketGridView.columns;

        int smoothStopHeight = 0;
        /// 需要滚动，计算出实际需要滚动的高度
        if (rowCount > 0) {
            int topPadding = Math.abs(
                    ((rowCount-1 + 1) * marketGridView.spacing));
            // With 2 rows, itemHeight 100 and spacing 10, topPadding is 20 and the stop height is
            // 100 + 20 = 120.
            smoothStopHeight = (rowCount-1) * marketGridView.itemHeight
                    + topPadding;
            // The float result is truncated toward zero by the int cast.
            marketGridView.contentHeight = (int) (marketGridView.contentHeight - step);

            // Below the stop height the grid collapses and the method returns before any minimum
            // height is applied.
            if (marketGridView.contentHeight < smoothStopHeight) {
                marketGridView.collapse();
                return;
            }
        }

        // Applying the new height as the minimum height and invalidating redraws the grid at that
        // size.
        marketGridView.setMinimumHeight(marketGridView.contentHeight);
        marketGridView.invalidate();
        if (smooth && rowCount > 0 && marketGridView.contentHeight != smoothStopHeight) {
            // Repeats with step (step + 2) * 1.5 while a full row exists and contentHeight differs from the stop height.
            // With no full row, contentHeight stays unchanged.
            marketGridView.scrollDown((step + 2.0f) * 1.5f, true);
        }
    }
}
