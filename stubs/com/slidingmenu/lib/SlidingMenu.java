// Replacement for SlidingMenu (com.slidingmenu.lib), a library project that no registry serves: the members
// the app calls. It holds the menu ("behind") view and the activity's content ("above") view; opening the menu
// shows the menu at the left and shifts the content right by the menu's width, closing it hides the menu and
// puts the content back. A tap on the shifted content, or a swipe from the content's left edge, closes or opens it;
// the back key closes an open menu (the activity gets the key only while the menu is closed).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    /** The menu is at the left of the content. */
    public static final int LEFT = 0;
    /** A swipe opens the menu only when it starts at the content's left edge. */
    public static final int TOUCHMODE_MARGIN = 0;
    /** attachToActivity: the menu slides the activity's content view (below the title bar). */
    public static final int SLIDING_CONTENT = 1;

    private static final int MARGIN_DP = 48;

    public interface OnOpenListener {
        void onOpen();
    }

    private final FrameLayout behind;
    private final FrameLayout above;
    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindWidth;
    private float behindScrollScale = 0.33f;
    private boolean menuShowing;
    private OnOpenListener onOpenListener;
    private float downX;
    private boolean tracking;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        behindWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(View.INVISIBLE);
    }

    public void setMode(int mode) {
        if (mode != LEFT) {
            throw new IllegalStateException("SlidingMenu mode must be LEFT");
        }
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.setLayoutParams(new LayoutParams(width, LayoutParams.MATCH_PARENT, Gravity.LEFT));
        applyState();
    }

    public int getBehindWidth() {
        return behindWidth;
    }

    /** How far the menu moves relative to the content while sliding (0: it stays, 1: it moves along). */
    public void setBehindScrollScale(float scale) {
        if (scale < 0 || scale > 1) {
            throw new IllegalStateException("ScrollScale must be between 0 and 1");
        }
        behindScrollScale = scale;
        applyState();
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    /** Takes the activity's content view into this menu's content, and puts the menu in its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        if (getParent() != null) {
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        }
        if (slideStyle != SLIDING_CONTENT) {
            throw new IllegalArgumentException("slideStyle must be SLIDING_CONTENT");
        }
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        View content = contentParent.getChildCount() > 0 ? contentParent.getChildAt(0) : null;
        if (content != null) {
            contentParent.removeView(content);
        }
        contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (content != null) {
            setContent(content);
        }
        // Back with the menu open closes the menu, before the activity sees the key.
        activity.getWindow().setCallback(new WindowCallbackWrapper(activity.getWindow().getCallback()) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || !menuShowing) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    showContent();
                }
                return true;
            }
        });
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getContent() {
        return above.getChildCount() > 0 ? above.getChildAt(0) : null;
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, behind, false));
    }

    public void setMenu(View view) {
        menu = view;
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public View getMenu() {
        return menu;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    /** Only a LEFT menu exists, so the secondary (right) menu never shows. */
    public boolean isSecondaryMenuShowing() {
        return false;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        menuShowing = true;
        applyState();
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        menuShowing = false;
        applyState();
    }

    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void applyState() {
        behind.setVisibility(menuShowing ? View.VISIBLE : View.INVISIBLE);
        behind.setTranslationX(menuShowing ? 0 : -behindWidth * behindScrollScale);
        above.setTranslationX(menuShowing ? behindWidth : 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                float margin = MARGIN_DP * getResources().getDisplayMetrics().density;
                // Open: a touch on the shifted content closes; closed: a swipe from the left edge opens.
                tracking = menuShowing ? downX >= behindWidth
                        : (touchModeAbove == TOUCHMODE_MARGIN && downX <= margin);
                return menuShowing && tracking;
            case MotionEvent.ACTION_MOVE:
                return tracking && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!tracking) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            tracking = false;
            float dx = ev.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (menuShowing && dx <= slop) {
                showContent();
            } else if (!menuShowing && dx > slop) {
                showMenu();
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            tracking = false;
        }
        return true;
    }
}
