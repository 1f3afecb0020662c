package com.pelvodex.market.ui.gamecenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollViewOfGC extends ScrollView {

	private float lastX;
	private float lastY;
	private float totalDx;
	private float totalDy;

	public ScrollViewOfGC(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		switch (paramMotionEvent.getAction()) {
		default:
			return super.onInterceptTouchEvent(paramMotionEvent);
		// Each new gesture starts its totals from zero.
		case MotionEvent.ACTION_DOWN:
			this.totalDy = 0.0F;
			this.totalDx = 0.0F;
			this.lastX = paramMotionEvent.getX();
			this.lastY = paramMotionEvent.getY();
			return super.onInterceptTouchEvent(paramMotionEvent);
		case MotionEvent.ACTION_MOVE:
			float f1 = paramMotionEvent.getX();
			float f2 = paramMotionEvent.getY();
			// The totals are path lengths, not net displacement. Moves of (+10, +2) then (-10, +3)
			// give dx 20 and dy 5, so the gesture still counts as horizontal.
			this.totalDx += Math.abs(f1 - this.lastX);
			this.totalDy += Math.abs(f2 - this.lastY);
			this.lastX = f1;
			this.lastY = f2;
			// mostly horizontal movement is left to the children
			if (this.totalDx > this.totalDy)
				return false;
			return super.onInterceptTouchEvent(paramMotionEvent);
		}
	}
}
