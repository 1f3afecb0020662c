/*
 * A TextView that always claims focus and passes on only focus gains, so behaviour TextView ties
 * to focus stays active after another view or window takes focus.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingTextView(Context context) {
        super(context);
    }

    /**
     * Returning true here lets TextView act as though this view were focused, even when it is not.
     */
    @Override
    public boolean isFocused() {
        return true;
    }

    // Only focus gains are passed on, so the marquee keeps running after focus is lost.
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * Window-focus losses are dropped like view-focus losses.
     */
    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }
}
