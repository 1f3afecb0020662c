/*
 * ScrollView that declines to intercept a gesture once its summed horizontal movement exceeds its
 * summed vertical movement, so sideways swipes reach its child views. Every other case falls
 * through to ScrollView's own interception.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ShowAppScrollView extends ScrollView {
    private float lastX;
    private float verticalMove;
    private float horizontalMove;
    private float lastY;

    public ShowAppScrollView(Context context) {
        super(context);
    }

    public ShowAppScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAppScrollView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Totals reset on each ACTION_DOWN, so every gesture is measured from scratch.
                verticalMove = 0;
                horizontalMove = 0;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // Absolute deltas accumulate over the gesture: moves of (8,3) then (6,5) give 14
                // horizontal against 8 vertical, so interception is refused.
                horizontalMove += Math.abs(currentX - lastX);
                verticalMove += Math.abs(currentY - lastY);
                lastX = currentX;
                lastY = currentY;
                if (horizontalMove > verticalMove) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(event);
    }

	
}
