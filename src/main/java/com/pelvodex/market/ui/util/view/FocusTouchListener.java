/*
 * Turns vertical drags on a view into scrolls of MainFocusItemListView's grid, and consumes a move
 * only when the grid actually scrolls. Each event first reads the grid's on-screen position.
 * defaultY tracks a resting value of that position, and matching it marks the grid as at the top,
 * which is required for scrolling up during a move. Move events scroll by the finger delta without
 * smoothing, and the up event ends with a smooth scroll in the direction picked from that
 * position.
 */
package com.pelvodex.market.ui.util.view;

import android.view.MotionEvent;
import android.view.View;

class FocusTouchListener implements View.OnTouchListener {
    /**
     * Y of the previous move event in the touched view's coordinates; 0 means there is no previous
     * point.
     */
    float lastY;
    final MainFocusItemListView mainFocusItemListView;
    boolean atTop;
    int[] location;
    int lastLocationY;
    /**
     * Counts consecutive move events whose grid screen Y matched the previous reading.
     */
    int stableCount;
    int defaultY;
    boolean passTouch;

    FocusTouchListener(MainFocusItemListView mainFocusItemListView) {
        this.mainFocusItemListView = mainFocusItemListView;
        lastY = 0.0f;
        atTop = false;
        location = new int[2];
        lastLocationY = 0;
        stableCount = 0;
        defaultY = 0;
        passTouch = true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reset on every event, so only a move that scrolls can consume it.
        passTouch = true;
        mainFocusItemListView.gridView.getLocationOnScreen(location);
        final float currentY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mainFocusItemListView.log("MotionEvent.ACTION_DOWN = marketviewDefautY = " + defaultY + "   y " + location[1]);
                break;
            }
            // On release, a grid at defaultY smooth-scrolls up by currentY - lastY and any other
            // grid smooth-scrolls down by lastY - currentY; e.g. lastY 300 and a release at 340 at
            // the top gives scrollUp(40, true).
            case MotionEvent.ACTION_UP: {
                // 确定往上滚还是往下滚
                if (defaultY == location[1]) {
                    // 往上
                    mainFocusItemListView.gridView.scrollUp(currentY - lastY, true);
                } else {
                    // 往下
                    mainFocusItemListView.gridView.scrollDown(lastY - currentY, true);
                }

                // Clearing lastY makes the first move of the next gesture only record a point
                // instead of scrolling.
                lastY = 0;
                mainFocusItemListView.log("MotionEvent.ACTION_UP = marketviewDefautY = " + defaultY + "   y " + location[1]);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 只要从零开始，只要当前Y大于defatultY，就讲defaultY置换为Y
                // 获取上边距 大的那个的值 当往下拖拽的时候 会越来越大
                if (defaultY == 0 || location[1] > defaultY) {
                    defaultY = location[1];
                }
                if (defaultY == location[1]) {
                    // 在顶部了 准备往上滚
                    atTop = true;
                } else {
                    atTop = false;
                }
                // Deltas of 1 pixel or less are ignored; e.g. lastY 300 and currentY 290 asks to
                // scroll down by 10, but only if canScrollDown allows it.
                if (lastY != 0 && lastY - currentY > 1) {
                    // 判断是否需要往下滚 并且高度是否能继续往下滚
                    if (mainFocusItemListView.gridView.canScrollDown()) {
                        passTouch = false;
                        mainFocusItemListView.gridView.scrollDown(lastY - currentY, false);
                        mainFocusItemListView.log("MotionEvent.ACTION_MOVE = dropDown ");
                    }
                } else if (lastY != 0 && currentY - lastY > 1 && atTop) {
                    // 判断是否需要往上滚..并且是否可以往上滚
                    if (mainFocusItemListView.gridView.canScrollUp()) {
                        passTouch = false;
                        mainFocusItemListView.gridView.scrollUp(currentY - lastY, false);
                        mainFocusItemListView.log("MotionEvent.ACTION_MOVE = dropDown ");
                    }
                }
                // lastY is updated whether or not a scroll happened.
                lastY = currentY;
                // 如果当前值等于上一次的值，并且保持了5次以上，就可以当默认值了
                if (lastLocationY == location[1]) {
                    // Once a reading repeats more than five times in a row, defaultY takes it even
                    // if it is smaller, which the larger-value rule above would never allow.
                    stableCount++;
                    if (stableCount > 5) {
                        defaultY = location[1];
                    }
                } else {
                    stableCount = 0;
                }
                lastLocationY = location[1];
                mainFocusItemListView.log("MotionEvent.ACTION_MOVE = marketviewDefautY = " + defaultY + "   y "
                        + location[1] + "  isNeedPass " + passTouch);

                break;
            }
            default:
                break;
        }

        // Returns true only when a move scrolled the grid. Every other event returns false.
        return !passTouch;
    }
}
