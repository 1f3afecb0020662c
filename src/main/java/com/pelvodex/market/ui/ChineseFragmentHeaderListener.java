/*
 * Routes header tab clicks from the head-and-body layout. Index 2 opens a popup anchored to the
 * clicked view instead of switching tabs. Every other index is passed to selectTab.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;

class ChineseFragmentHeaderListener implements HeadAndBodyViewLayout.OnClickListener {

    final ChineseFragment fragment;

    ChineseFragmentHeaderListener(ChineseFragment chineseFragment) {
        this.fragment = chineseFragment;
    }

    @Override // com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout.OnClickListener
    public void onClick(int newTabIndex, View view) {
        if (newTabIndex == 2) {
            this.fragment.showSignPopup(view);
        } else {
            this.fragment.selectTab(newTabIndex);
        }
    }
}
