/*
 * Passes each touch to the TabPagerIndicator first, then to its view pager, and reports the
 * pager's result as whether the event was consumed.
 */
package com.pelvodex.market.ui.showapp.views;

import android.view.MotionEvent;
import android.view.View;

class IndicatorTouchListener implements View.OnTouchListener {
    final TabPagerIndicator indicator;

    IndicatorTouchListener(TabPagerIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        indicator.onTouchEvent(event);
        return indicator.viewPager.onTouchEvent(event);
    }
}
