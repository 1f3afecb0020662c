package com.pelvodex.host;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;

/** What the phone's screen shows: the top activity's window and the windows over it (dialogs, popups). */
final class Screen {
    private Screen() {
    }

    /** The top activity's window, then the windows shown over it, bottom to top. */
    static List<View> windows(Activity top) {
        List<View> shown = new ArrayList<>();
        View decor = top == null ? null : top.getWindow().peekDecorView();
        if (decor != null) {
            shown.add(decor);
        }
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root == decor || root.getVisibility() != View.VISIBLE || !root.isAttachedToWindow()) {
                continue;
            }
            Activity owner = ownerOf(root);
            if (owner == null || owner == top) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The activity whose window, dialog or popup the root view is; null for a window of the whole app. */
    private static Activity ownerOf(View root) {
        Object window = root.getClass().getName().equals("com.android.internal.policy.DecorView")
                ? ReflectionHelpers.getField(root, "mWindow") : null;
        return activityOf(window instanceof Window ? ((Window) window).getContext() : root.getContext());
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    static boolean visible(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (!view.isAttachedToWindow()) {
            return true; // a view of no window yet, such as a toast's: its own visibility tells
        }
        if (!view.isShown()) {
            return false;
        }
        View root = view.getRootView();
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return true;
        }
        if (view instanceof WebView && (view.getWidth() == 0 || view.getHeight() == 0)) {
            return true; // Robolectric lays a WebView out at 0×0; the page that it loaded is on the screen all the same
        }
        return view.getGlobalVisibleRect(new Rect());
    }

    static void tree(View view, int depth, StringBuilder out) {
        if (!visible(view)) {
            return;
        }
        out.append("  ".repeat(depth)).append(describe(view)).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    static String describe(View view) {
        StringBuilder s = new StringBuilder(className(view));
        String id = idName(view);
        if (id != null) {
            s.append(" #").append(id);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence value = text.getText();
            if (value != null && value.length() > 0) {
                String shown = text.getTransformationMethod() instanceof PasswordTransformationMethod
                        ? "*".repeat(value.length()) : value.toString();
                s.append(" \"").append(oneLine(shown)).append('"');
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                s.append(" hint=\"").append(oneLine(text.getHint().toString())).append('"');
            }
        }
        if (view instanceof ImageView && view.getContentDescription() != null) {
            s.append(" desc=\"").append(oneLine(view.getContentDescription().toString())).append('"');
        }
        if (view instanceof WebView) {
            ShadowWebView web = Shadow.extract(view);
            s.append(" url=").append(web.getLastLoadedUrl());
        }
        if (view instanceof Checkable) {
            s.append(((Checkable) view).isChecked() ? " [checked]" : " [unchecked]");
        }
        if (!view.isEnabled()) {
            s.append(" [disabled]");
        }
        return s.toString();
    }

    private static String className(View view) {
        Class<?> type = view.getClass();
        while (type.getSimpleName().isEmpty()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    private static String oneLine(String s) {
        return s.replace("\n", "\\n");
    }

    static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            Resources res = view.getResources();
            String name = res.getResourceEntryName(view.getId());
            return "android".equals(res.getResourcePackageName(view.getId())) ? "android:" + name : name;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * The visible view whose id name, text, hint or description is {@code name}, top window first (in a
     * window, the first one shown whole, else the first one shown in part, as a finger taps what it sees);
     * a touch-modal window (a dialog, a focusable popup) keeps the windows beneath from being touched.
     */
    static View find(List<View> windows, String name) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = whole(windows.get(i), name);
            found = found != null ? found : find(windows.get(i), name, false);
            if (found == null) {
                // below the fold: a view that a scrolling parent holds out of sight comes into view as a finger scrolls it
                found = find(windows.get(i), name, true);
                if (found != null) {
                    found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
                    // once in view, the finger taps what it sees there (a gallery's centre screenshot), not the first in tree order
                    View shown = whole(windows.get(i), name);
                    found = shown != null ? shown : find(windows.get(i), name, false);
                }
            }
            if (found != null || touchModal(windows.get(i))) {
                return found;
            }
        }
        return null;
    }

    /** The first view named so under view that is shown whole, or null. */
    private static View whole(View view, String name) {
        if (!visible(view)) {
            return null;
        }
        Rect shown = new Rect();
        if (matches(view, name) && view.getGlobalVisibleRect(shown)
                && shown.width() == view.getWidth() && shown.height() == view.getHeight()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = whole(group.getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean touchModal(View root) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        return lp instanceof WindowManager.LayoutParams && (((WindowManager.LayoutParams) lp).flags
                & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
    }

    /** The view named so under view: a visible one, or one out of sight inside a scrolling parent. */
    private static View find(View view, String name, boolean outOfSight) {
        if (outOfSight ? view.getVisibility() != View.VISIBLE : !visible(view)) {
            return null;
        }
        if (matches(view, name) && (!outOfSight || scrolling(view.getParent(), 0) != null)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), name, outOfSight);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The innermost view from parent up that scrolls vertically that way (1 down, -1 up; 0 either), or null. */
    static View scrolling(ViewParent parent, int direction) {
        for (ViewParent p = parent; p instanceof View; p = p.getParent()) {
            View v = (View) p;
            if (direction == 0 ? v.canScrollVertically(1) || v.canScrollVertically(-1) || v.canScrollHorizontally(1)
                    || v.canScrollHorizontally(-1) : v.canScrollVertically(direction)) {
                return v;
            }
        }
        return null;
    }

    /** The innermost list or scroll view from view up (view itself first), whether or not it scrolls now; else view. */
    static View scrollingView(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof AbsListView || v instanceof android.widget.ScrollView
                    || v instanceof android.support.v4.view.ScrollingView) {
                return v;
            }
        }
        return view;
    }

    /**
     * A finger swipes across most of the view's shown height, slowly (no fling): the content moves that way.
     * The phone's time passes up to each event's time before it comes (pass), so what the app posts meanwhile runs between them.
     */
    static void swipe(View view, int direction, LongConsumer pass) {
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float from = shown.top + shown.height() * (direction > 0 ? 0.85f : 0.15f);
        float to = shown.top + shown.height() * (direction > 0 ? 0.15f : 0.85f);
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        List<MotionEvent> events = new ArrayList<>();
        events.add(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 10; i++) {
            events.add(MotionEvent.obtain(now, now + 30 * i, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
        }
        // the finger rests before it lifts, so the content does not fly on
        events.add(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_MOVE, x, to, 0));
        events.add(MotionEvent.obtain(now, now + 650, MotionEvent.ACTION_UP, x, to, 0));
        for (MotionEvent event : events) {
            pass.accept(event.getEventTime() - SystemClock.uptimeMillis());
            root.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static boolean matches(View view, String name) {
        String id = idName(view);
        if (id != null && (id.equals(name) || id.equals("android:" + name))) {
            return true;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (same(text.getText(), name) || same(text.getHint(), name)) {
                return true;
            }
        }
        return same(view.getContentDescription(), name);
    }

    private static boolean same(CharSequence value, String name) {
        return value != null && value.toString().trim().equals(name);
    }

    /**
     * A tap on the view: the innermost clickable view around it takes it, or the list that holds it
     * as an item, as a touch on a phone would.
     */
    static String click(View target, boolean longPress) {
        for (View v = target; v != null; ) {
            ViewParent parent = v.getParent();
            if (!v.isEnabled()) {
                return "! disabled: " + describe(v);
            }
            if (longPress ? v.isLongClickable() : v.isClickable()) {
                if (longPress) {
                    v.performLongClick();
                } else {
                    press(v, target);
                }
                return null;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                long id = list.getItemIdAtPosition(position);
                if (!longPress) {
                    list.performItemClick(v, position, id);
                } else if (list instanceof AbsListView) {
                    ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                            ClassParameter.from(View.class, v), ClassParameter.from(int.class, position),
                            ClassParameter.from(long.class, id));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, id);
                }
                return null;
            }
            v = parent instanceof View ? (View) parent : null;
        }
        if (!longPress && tap(target)) {
            return null;
        }
        return "! nothing takes a " + (longPress ? "long " : "") + "click on " + describe(target);
    }

    /**
     * A finger down and up on the target's middle, to the clickable view that holds it: its touch listener
     * first, then its own click handling (a click on the lifted finger), as on a device.
     */
    private static void press(View clickable, View target) {
        int[] at = new int[2];
        int[] base = new int[2];
        target.getLocationInWindow(at);
        clickable.getLocationInWindow(base);
        float x = at[0] - base[0] + target.getWidth() / 2f;
        float y = at[1] - base[1] + target.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // to the view itself, as View.dispatchTouchEvent hands it on: not on to the children under the finger
        Object listeners = ReflectionHelpers.getField(clickable, "mListenerInfo");
        View.OnTouchListener touch = listeners == null ? null : ReflectionHelpers.getField(listeners, "mOnTouchListener");
        for (MotionEvent event : new MotionEvent[] {down, up}) {
            if (touch == null || !touch.onTouch(clickable, event)) {
                clickable.onTouchEvent(event);
            }
        }
        down.recycle();
        up.recycle();
    }

    /** A finger down and up on the view's middle, through its window (for views that listen to touches). */
    private static boolean tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        boolean taken = root.dispatchTouchEvent(down);
        taken |= root.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        return taken;
    }

    /** Draws the windows as the display shows them and saves a PNG. */
    static void shot(Context context, List<View> windows, String file) throws IOException {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Rect display = new Rect(0, 0, dm.widthPixels, dm.heightPixels);
        for (View root : windows) {
            if (root.getWidth() == 0 || root.getHeight() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
                root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            }
            Rect frame = new Rect();
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            int gravity = Gravity.TOP | Gravity.START;
            int x = 0;
            int y = 0;
            // the window manager keeps a window inside the display unless it asks for no limits
            boolean limited = true;
            if (lp instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams wlp = (WindowManager.LayoutParams) lp;
                limited = (wlp.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0;
                if (wlp.gravity != 0) {
                    gravity = wlp.gravity;
                }
                x = wlp.x;
                y = wlp.y;
                if ((wlp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    canvas.drawColor(Color.argb(Math.round(wlp.dimAmount * 255), 0, 0, 0));
                }
            }
            Gravity.apply(gravity, root.getWidth(), root.getHeight(), display, x, y, frame,
                    root.getLayoutDirection());
            if (limited) {
                Gravity.applyDisplay(gravity, display, frame);
            }
            int save = canvas.save();
            canvas.translate(frame.left, frame.top);
            root.draw(canvas);
            canvas.restoreToCount(save);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
