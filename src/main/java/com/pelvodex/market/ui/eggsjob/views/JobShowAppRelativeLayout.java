package com.pelvodex.market.ui.eggsjob.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvodex.market.ui.showapp.views.ShowAppRelativeLayout;

/**
 * 应用详情的容器布局
 */
public class JobShowAppRelativeLayout extends ShowAppRelativeLayout{
    public JobShowAppRelativeLayout(Context context) {
        super(context);
    }

    public JobShowAppRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JobShowAppRelativeLayout(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dropDown(float distance, boolean noAnim) {
        // Pull-down scrolling is allowed only when the list sits exactly at its top. That means a
        // list exists, item 0 is the first visible one, and its top edge is at 0.
        boolean overScrollB = true;
        int curTranslation = computeVerticalScrollOffset();
        if (listView == null || listView.getFirstVisiblePosition() != 0 || listView.getChildCount() <= 0
                || listView.getChildAt(0).getTop() != 0) {
            overScrollB = false;
        }
        if (overScrollB) {
            // distance is subtracted from the current offset, and the result is clamped at 0. For
            // example, offset 50 with distance 20 scrolls to 30, and offset 50 with distance 80 scrolls to 0.
            float y = curTranslation - distance;
            if (y <= 0) {
                scrollTo(0, 0);
            } else {
                scrollTo(0, (int) y);
            }
        }
    }
}
