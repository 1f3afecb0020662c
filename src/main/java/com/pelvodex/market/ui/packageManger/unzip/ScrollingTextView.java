/*
 * TextView that always reports being focused, so focus-driven TextView behaviour such as marquee
 * scrolling keeps running while another view holds focus.
 */
package com.pelvodex.market.ui.packageManger.unzip;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

	public ScrollingTextView(Context context) {
		super(context);
	}

	public ScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// Focus losses are not passed to TextView, so it never reacts to losing focus; gains go
		// through as usual.
		if (focused) super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		// Window focus losses are likewise swallowed, so leaving the window does not stop the
		// focus-driven behaviour.
		if (focused) super.onWindowFocusChanged(focused);
	}
}
