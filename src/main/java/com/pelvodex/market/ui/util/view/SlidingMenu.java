/*
 * A RelativeLayout that stacks a left view, a right view pinned to the parent's right edge, and a
 * full-size SlidingView that wraps the center view and is handed both side views. setCenterView
 * reads the stored side views, so setLeftView and setRightView must be called first, or the
 * SlidingView gets null.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu extends RelativeLayout {
    private View rightView;
    private View leftView;
    private SlidingView mag;

    public SlidingMenu(Context context) {
        super(context);
    }


    public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds another SlidingView, which is drawn above earlier children because it is
     * added last and fills the parent.
     */
    public void setCenterView(View currentView) {
        RelativeLayout.LayoutParams currentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mag = new SlidingView(getContext());
        addView(mag, currentParams);

        mag.setView(currentView);//父布局

        mag.invalidate();//通知重绘
        mag.setMenuView(leftView);//左布局
        mag.setDetailView(rightView);//右布局

    }

    /**
     * 设置左边的view
     *
     * @param leftView View
     */
    public void setLeftView(View leftView) {
        // With no alignment rule, the left view sits at the parent's left edge.
        LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(leftView, left);
        this.leftView = leftView;
    }

    /**
     * 设置右边的view
     *
     * @param rightView View
     */
    public void setRightView(View rightView) {
        LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        addView(rightView, right);
        this.rightView = rightView;
    }
}
