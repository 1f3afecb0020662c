// Replacement for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which Maven Central does not serve (its
// 2.x has other packages): holds its content view; when the user drags up while the content is already scrolled to its end, it
// shows a loading footer under the content and calls the OnLoadMoreListener, once, until finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private final ProgressBar footer;
    private final int touchSlop;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        addView(footer, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != footer) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                loading = false;
                footer.setVisibility(GONE);
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                View content = content();
                boolean atEnd = content == null || !content.canScrollVertically(1);
                if (!loading && atEnd && downY - ev.getY() > touchSlop) {
                    startLoadMore();
                }
                return false;
            default:
                return false;
        }
    }

    private void startLoadMore() {
        if (loading || onLoadMoreListener == null) {
            return;
        }
        loading = true;
        if (footer.getParent() == null) {
            int size = (int) (40 * getResources().getDisplayMetrics().density);
            addView(footer, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        footer.setVisibility(VISIBLE);
        onLoadMoreListener.onLoadMore(this);
    }
}
