/*
 * Runs on behalf of a download-state worker. It refreshes the square sort view's adapter, then
 * hides, removes and nulls that view's loading view if one is present, so later runs skip that
 * step.
 */
package com.pelvodex.market.ui.util.view;

import android.view.View;

class ResultPostRunnable implements Runnable {
    final PageItemSquareSortView.DownloadStateWorker outer;

    ResultPostRunnable(PageItemSquareSortView.DownloadStateWorker worker)
    {
        this.outer = worker;
    }

    @Override
    public void run()
    {
        outer.outer.adapter.notifyDataSetChanged();
        if(outer.outer.loadingView != null)
        {
            outer.outer.loadingView.setVisibility(View.GONE);
            outer.outer.removeView(outer.outer.loadingView);
            outer.outer.loadingView = null;
        }
    }
}
