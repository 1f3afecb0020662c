/*
 * Gives a PullDownView an OnPullDownListener whose onRefresh returns without doing anything.
 */
package com.pelvodex.market.ui.util.view;

class PullDownListener implements PullDownView.OnPullDownListener {

    final PullDownView pullDownView;


    PullDownListener(PullDownView pullDownView) {
        this.pullDownView = pullDownView;

    }

    @Override
    public void onRefresh() {
    }

}
