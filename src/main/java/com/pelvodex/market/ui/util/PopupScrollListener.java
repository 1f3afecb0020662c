/*
 * Stands in for a PopupWindow's own scroll listener; PopupUtil.fixScrollAnchor installs it. On
 * each scroll it reads the popup's private anchor field by reflection. It forwards to the original
 * listener only while that weak reference still holds a View.
 */
package com.pelvodex.market.ui.util;

import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 浮层滚动事件监听器
 *
 */
class PopupScrollListener implements OnScrollChangedListener {

    private final OnScrollChangedListener listener;
    private final PopupWindow window;
    /**
     * The private mAnchor field of PopupWindow, already made accessible by fixScrollAnchor.
     */
    private final Field anchorField;

    PopupScrollListener(Field mAnchor, PopupWindow popup, OnScrollChangedListener originalListener) {
        this.anchorField = mAnchor;
        this.window = popup;
        this.listener = originalListener;
    }

    @Override
    public void onScrollChanged() {
        try {
            WeakReference<View> object = (WeakReference<View>) anchorField.get(window);
            // A null or cleared reference means the anchor is gone, so the original listener is
            // skipped.
            if (object != null && object.get() != null) {
                listener.onScrollChanged();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
