/*
 * Builds, configures and immediately shows PopupWindow instances anchored to a caller's view, and
 * returns the shown window so the caller can dismiss it later. Each factory method follows the
 * same order. It creates or receives the window and passes it through fixPopupWindow. It then sets
 * size, background, content and touch flags. Next it shows the window, either as a drop-down under
 * the anchor or centred via showAtLocation. Finally it calls update(). The variants differ only in
 * size, offsets, animation style, background and whether the popup takes focus, and the class
 * keeps no state between calls.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.pelvodex.market.ui.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class PopupWindowFactory {

    /**
     * Wraps its content and shifts the drop-down to the left of the anchor by two and two-thirds
     * of the anchor's width, with no vertical offset; no background drawable is set here.
     */
    public static PopupWindow createDefaultPopupWindow(Context ctx, View contentView, final View anchor){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        // Runs before the window is shown, so on old platforms the scroll-listener wrapper is
        // already in place when showAsDropDown is called.
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        // Focusable, so the popup receives key events such as the back key while it is shown.
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);

        mPopupwindow.setOutsideTouchable(true);

        // anchor.getWidth()/1.5 is computed as a double and then truncated, so a 100 px anchor
        // gives an x offset of -200 - 66 = -266, and a 60 px anchor gives -120 - 40 = -160.
        mPopupwindow.showAsDropDown(anchor, -anchor.getWidth()*2 - (int)(anchor.getWidth()/1.5), 0);

        // Called after showing so the flags set above are applied to the window that is now on
        // screen.
        mPopupwindow.update();

        return mPopupwindow;
    }


    /**
     * Same left-shifted drop-down as the wrap-content variant, but width and height come from the
     * caller, either as pixel values or as WindowManager.LayoutParams size constants.
     */
    public static PopupWindow createDefaultPopupWindow(Context ctx, View contentView, final View anchor, int width, int height){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        // ADJUST_RESIZE lets a soft keyboard opened from the focused popup content resize the
        // window rather than cover it.
        mPopupwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupwindow.setWidth(width);
        mPopupwindow.setHeight(height);
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAsDropDown(anchor, -anchor.getWidth()*2 - (int)(anchor.getWidth()/1.5), 0);
        mPopupwindow.update();
        return mPopupwindow;
    }

    /**
     * Caller supplies the width and the x/y drop-down offsets, while the height wraps the content.
     */
    public static PopupWindow createPopupWindow(Context ctx, View contentView,  int width, final View anchor, int x, int y){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setWidth(width);
        mPopupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable of colour 0 is fully transparent, so only contentView's own drawing is
        // visible.
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAsDropDown(anchor,x,y);
        mPopupwindow.update();
        return mPopupwindow;
    }

    /**
     * Plain drop-down placed directly below the anchor's bottom-left corner, with no offsets.
     */
    public static PopupWindow createPopupWindow(Context ctx,View contentView,final View anchor){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAsDropDown(anchor);
        mPopupwindow.update();
        return mPopupwindow;
    }
    /**
     * The anchor only supplies the window to attach to; Gravity.CENTER with 0,0 offsets centres
     * the popup regardless of where the anchor sits.
     */
    public static PopupWindow createCenterpPopupWindow(Context ctx,View contentView,final View anchor){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        mPopupwindow.update();
        return mPopupwindow;
    }
    /**
     * Both dimensions are FILL_PARENT and the popup is centred, so the transparent-backed content
     * spans the whole area it is shown in.
     */
    public static PopupWindow createFillParentPopupWindow(Context ctx,View contentView,final View anchor){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        mPopupwindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        mPopupwindow.update();
        return mPopupwindow;
    }
    /**
     * Wrap-content drop-down with caller offsets, a transparent background and no animation style
     * set.
     */
    public static PopupWindow createPopupWindow(Context ctx,View contentView,final View anchor,int x,int y){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAsDropDown(anchor,x,y);
        mPopupwindow.update();
        return mPopupwindow;
    }
    /**
     * Reconfigures and shows a window the caller already holds instead of creating one; every
     * setting below, including the content view and the AnimationFade style, overwrites that
     * window's previous values.
     */
    public static PopupWindow createPopupWindow(Context ctx, PopupWindow mPopupwindow,View contentView,final View anchor,int x,int y){
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setAnimationStyle(R.style.AnimationFade);
        mPopupwindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAsDropDown(anchor,x,y);
        mPopupwindow.update();
        return mPopupwindow;
    }

    /**
     * Drop-down with caller-given size and offsets that uses the AnimationFade style for its show
     * and dismiss transitions.
     */
    public static PopupWindow createPopupWindow(Context ctx,View contentView,final View anchor,int width,int height,int x,int y){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setAnimationStyle(R.style.AnimationFade);
        mPopupwindow.setWidth(width);
        mPopupwindow.setHeight(height);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.setFocusable(true);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(true);
        mPopupwindow.showAsDropDown(anchor,x,y);
        mPopupwindow.update();
        return mPopupwindow;
    }

    /**
     * Only variant that is neither focusable nor outside-touchable, so touches outside the popup
     * reach the views beneath it and the underlying screen stays interactive; the animation style
     * resource comes from the caller.
     */
    public static PopupWindow createPopupWindow(Context ctx,int animation,View contentView,final View anchor,int width,int height,int x,int y){
        PopupWindow mPopupwindow = new PopupWindow(ctx);
        fixPopupWindow(mPopupwindow);
        mPopupwindow.setAnimationStyle(animation);
        mPopupwindow.setWidth(width);
        mPopupwindow.setHeight(height);
        mPopupwindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupwindow.setContentView(contentView);
        mPopupwindow.setFocusable(false);
        mPopupwindow.setTouchable(true);
        mPopupwindow.setOutsideTouchable(false);
        mPopupwindow.showAsDropDown(anchor,x,y);
        mPopupwindow.update();
        return mPopupwindow;
    }

    // Below API 14, wraps the window's scroll listener so it is skipped once the anchor reference is gone.
    private static void fixPopupWindow(final PopupWindow popupWindow) {
        // On API 14 and above the method leaves the window untouched.
        if(Build.VERSION.SDK_INT < 14){
            try {
                // Reads private framework fields by reflection; if either field name is absent,
                // the exception reaches the outer catch and the window keeps its original
                // listener.
                final Field fAnchor = PopupWindow.class.getDeclaredField("mAnchor");
                fAnchor.setAccessible(true);

                Field field = PopupWindow.class.getDeclaredField("mOnScrollChangedListener");
                field.setAccessible(true);
                // The original listener is captured once here so the wrapper can still delegate to
                // it.
                final OnScrollChangedListener originalListener = (OnScrollChangedListener) field.get(popupWindow);

                OnScrollChangedListener listener = new OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged() {
                        try {
                            // Read at each scroll event rather than once, because the wrapper is
                            // installed before the window has been shown against any anchor.
                            WeakReference<View> mAnchor = (WeakReference<View>) fAnchor.get(popupWindow);
                            // A missing reference, or an anchor view that has been collected,
                            // skips the original handler entirely.
                            if(mAnchor == null || mAnchor.get() == null) return;
                            originalListener.onScrollChanged();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                };
                // Puts the wrapper in place of the original, so the window's scroll handling now
                // goes through the anchor check.
                field.set(popupWindow, listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
