package com.pelvodex.market.ui.util.view;

import android.widget.FrameLayout;

class GridMarginUpdater implements Runnable {
    final MarketGridView marketGridView;

    GridMarginUpdater(MarketGridView marketGridView) {
        this.marketGridView = marketGridView;
    }


    @Override
    public void run() {
        // Puts eggSign at 70% of item width from the left and 20% of item height from the top. For
        // example, 200 by 100 gives left 140 and top 20. Nothing happens without eggSign.
        if (marketGridView.eggSign != null) {
            FrameLayout.LayoutParams vlp = (FrameLayout.LayoutParams) marketGridView.eggSign
                    .getLayoutParams();
            vlp.topMargin = (int) (marketGridView.itemHeight * 0.2);
            vlp.leftMargin = (int) (marketGridView.itemWidth * 0.7);
            vlp.setMargins((int) (marketGridView.itemWidth * 0.7), (int) (marketGridView.itemHeight * 0.2), 0, 0);
            marketGridView.eggSign.setLayoutParams(vlp);
        }
    }
}
