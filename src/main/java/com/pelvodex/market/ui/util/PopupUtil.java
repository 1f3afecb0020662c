/*
 * Static helpers that show PopupWindows in several placements: dropped under an anchor, or centred
 * or full screen over a parent. All five show methods call fixScrollAnchor on the window before
 * anything else. They then set size, a fully transparent background and the content view, set the
 * touch and focus flags, show the window and call update. Each returns the shown window so the
 * caller can dismiss it later.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.widget.PopupWindow;

import com.pelvodex.market.ui.R;

import java.lang.reflect.Field;

/**
 * 浮层视图工具
 *
 */
public class PopupUtil {


    /**
     * Unlike the other helpers, this popup is not focusable and is not told about outside touches.
     * Touches outside it pass to the window behind, and it does not take key focus. Width and
     * height are used as given.
     */
    public static PopupWindow showAnimatedDropDown(Context context, int animResId,
                                                   View viewContainer, View anchor, int width, int height, int xOffset, int yOffset) {
        PopupWindow popup = new PopupWindow(context);
        fixScrollAnchor(popup);
        popup.setAnimationStyle(animResId);
        popup.setWidth(width);
        popup.setHeight(height);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setContentView(viewContainer);
        popup.setFocusable(false);
        popup.setTouchable(true);
        popup.setOutsideTouchable(false);
        popup.showAsDropDown(anchor, xOffset, yOffset);
        popup.update();
        return popup;
    }

    /**
     * 居中显示浮层视图
     *
     * @param viewContainer 浮层视图的容器
     * @param parent        浮层视图的父视图
     * @return 返回构造好的浮层对象
     */
    public static PopupWindow showCentered(Context context, View viewContainer, View parent) {
        PopupWindow popup = new PopupWindow(context);
        fixScrollAnchor(popup);
        popup.setWidth(LayoutParams.WRAP_CONTENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setContentView(viewContainer);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // Gravity.CENTER with zero offsets centres the wrap-content popup in the window that holds
        // parent.
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popup.update();
        return popup;
    }


    /**
     * 浮层展开
     *
     * @return 构造完成的浮层对象
     */
    public static PopupWindow showDropDown(Context context, View viewContainer, View anchor,
                                           int xOffset, int yOffset) {
        PopupWindow popup = new PopupWindow(context);
        fixScrollAnchor(popup);
        popup.setWidth(LayoutParams.WRAP_CONTENT);
        popup.setHeight(LayoutParams.WRAP_CONTENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setContentView(viewContainer);
        popup.setOutsideTouchable(true);

        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        // xOffset and yOffset shift the popup from the anchor's lower-left corner. With 0, 0 the
        // popup sits directly under the anchor's left edge.
        popup.showAsDropDown(anchor, xOffset, yOffset);
        popup.update();
        return popup;
    }

    /**
     * 可淡入淡出效果的浮层展开效果
     *
     * @param window        PopupWindow对象
     * @param viewContainer 浮层对象
     * @return 构造完成的浮层对象
     */
    public static PopupWindow showFadeDropDown(Context context, PopupWindow window,
                                               View viewContainer, View anchor, int xOffset, int yOffset) {
        // Reconfigures the caller's window instead of creating a new one, and applies the
        // R.style.AnimationFade style.
        fixScrollAnchor(window);
        window.setAnimationStyle(R.style.AnimationFade);
        window.setWidth(LayoutParams.WRAP_CONTENT);
        window.setHeight(LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setContentView(viewContainer);
        window.setOutsideTouchable(true);

        window.setFocusable(true);
        window.setTouchable(true);
        window.setOutsideTouchable(true);
        window.showAsDropDown(anchor, xOffset, yOffset);
        window.update();
        return window;
    }

    /**
     * 低版本系统中包装浮层的滚动监听，锚点视图已释放时不再回调原监听
     *
     * @param popup
     */
    private static void fixScrollAnchor(PopupWindow popup) {
        // Acts only below API 14. On newer systems the window is left unchanged. By reflection it
        // reads the private mOnScrollChangedListener, wraps it with the mAnchor field in a
        // PopupScrollListener, and writes the wrapper back. Scroll events then stop reaching the
        // original listener once the anchor reference is cleared. Every caller runs this before
        // showing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                Field mAnchor = PopupWindow.class.getDeclaredField("mAnchor");
                mAnchor.setAccessible(true);
                Field mOnScrollChangedListener = PopupWindow.class
                        .getDeclaredField("mOnScrollChangedListener");
                mOnScrollChangedListener.setAccessible(true);
                OnScrollChangedListener originalListener = (OnScrollChangedListener) mOnScrollChangedListener
                        .get(popup);
                PopupScrollListener listener = new PopupScrollListener(mAnchor, popup,
                        originalListener);
                mOnScrollChangedListener.set(popup, listener);
            } catch (Exception e) {
                // Any reflection failure, such as a missing field, is printed. The popup keeps its
                // original listener and showing goes on.
                e.printStackTrace();
            }
        }
    }

    /**
     * 全屏浮层效果
     *
     * @return 构造完成的浮层对象
     */
    public static PopupWindow showFullScreen(Context context, View viewContainer, View parent) {
        PopupWindow popup = new PopupWindow(context);
        fixScrollAnchor(popup);
        // MATCH_PARENT in both directions fills the parent's window. The popup is shown centred
        // with no offset.
        popup.setWidth(LayoutParams.MATCH_PARENT);
        popup.setHeight(LayoutParams.MATCH_PARENT);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setContentView(viewContainer);
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setOutsideTouchable(true);
        popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
        popup.update();
        return popup;
    }

}
