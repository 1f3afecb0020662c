package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView that reports pulls past its top or bottom edge to a ScrollOverCallback. A callback
 * that returns true takes the event, so the list does not scroll with it.
 */
public class ScrollOverListView extends ListView {

	public interface ScrollOverCallback {
		boolean onTouchDown(MotionEvent event);

		boolean onTouchMove(MotionEvent event, int delta);

		boolean onTouchUp(MotionEvent event);

		/** The list is at its top and the finger moves down by delta pixels. */
		boolean onTopPull(int delta);

		/** The list is at its end and the finger moves up by -delta pixels. */
		boolean onBottomPull(int delta);
	}

	private ScrollOverCallback callback = new ScrollOverCallbackAdapter(this);
	private int lastY;

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollOverListener(ScrollOverCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			if (callback.onTouchDown(ev)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = y - lastY;
			lastY = y;
			if (callback.onTouchMove(ev, delta)) {
				return true;
			}
			if (isAtTop() && delta > 0 && callback.onTopPull(delta)) {
				return true;
			}
			if (isAtBottom() && delta < 0 && callback.onBottomPull(delta)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (callback.onTouchUp(ev)) {
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= getListPaddingTop());
	}

	private boolean isAtBottom() {
		int count = getAdapter() == null ? 0 : getAdapter().getCount();
		return getChildCount() > 0 && getLastVisiblePosition() == count - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight() - getListPaddingBottom();
	}
}
