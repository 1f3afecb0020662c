/*
 * Click handler that moves the static pager of PageItemGameCenterView to a fixed position and then
 * sets the sign for that same position.
 */
package com.pelvodex.market.ui.gamecenter;

import android.view.View;

class HotSignClickListener implements View.OnClickListener {
    final PageItemGameCenterView owner;
    private final int position;

    HotSignClickListener(PageItemGameCenterView view, int position) {
        this.owner = view;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        PageItemGameCenterView.nowhotPager.showPage(position);
        PageItemGameCenterView.setNowhotSign(position);
    }
}
