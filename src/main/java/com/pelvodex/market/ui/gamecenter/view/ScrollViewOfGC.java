/*
 * Vertical scroll view that stops claiming a gesture once its accumulated horizontal travel
 * exceeds its vertical travel, letting horizontally scrolling children keep it.
 */
package com.pelvodex.market.ui.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewOfGC extends ScrollView {

	private float lastX;
	private float lastY;
	/**
	 * Totals sum absolute steps since the last down, so back-and-forth motion still adds up.
	 */
	private float totalDx;
	private float totalDy;

	public ScrollViewOfGC(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default:
			return super.onInterceptTouchEvent(event);
		case MotionEvent.ACTION_DOWN:
			this.totalDy = 0.0F;
			this.totalDx = 0.0F;
			this.lastX = event.getX();
			this.lastY = event.getY();
			return super.onInterceptTouchEvent(event);
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();
			this.totalDx += Math.abs(x - this.lastX);
			this.totalDy += Math.abs(y - this.lastY);
			this.lastX = x;
			this.lastY = y;
			// mostly horizontal movement is left to the children
			if (this.totalDx > this.totalDy)
				return false;
			return super.onInterceptTouchEvent(event);
		}
	}
}
