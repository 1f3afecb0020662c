/*
 * Implements every ScrollOverListView.ScrollOverCallback method by returning false for the given
 * ScrollOverListView, so no pull or touch event is reported as handled.
 */
package com.pelvodex.market.ui.util.view;

import android.view.MotionEvent;

class ScrollOverCallbackAdapter implements ScrollOverListView.ScrollOverCallback {
    final ScrollOverListView scrollOverListView;

    ScrollOverCallbackAdapter(ScrollOverListView scrollOverListView) {
        this.scrollOverListView = scrollOverListView;
    }

    @Override
    public boolean onTopPull(int delta) {
        return false;
    }


    @Override
    public boolean onTouchMove(MotionEvent event, int delta) {
        return false;
    }


    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }


    @Override
    public boolean onBottomPull(int delta) {
        return false;
    }


    @Override
    public boolean onTouchUp(MotionEvent event) {
        return false;
    }
}
