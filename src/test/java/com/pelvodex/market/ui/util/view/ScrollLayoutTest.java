package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScrollLayoutTest {

    /** The tab shell: snapping to a screen scrolls to it and reports the jump (forward, past one screen) and the way back. */
    @Test
    public void snapScrollsToTheScreenAndReportsTheChange() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollLayout layout = new ScrollLayout(activity);
        for (int i = 0; i < 3; i++) {
            layout.addView(new FrameLayout(activity));
        }
        final List<int[]> changes = new ArrayList<>();
        layout.setOnScreenChangeListener((screen, direction, oneScreen, from) ->
                changes.add(new int[] {screen, direction, oneScreen ? 1 : 0, from}));
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);

        layout.snapToScreen(5); // past the last screen: clamped to 2
        settle(layout);
        assertEquals(2, layout.getCurScreen());
        assertEquals(960, layout.getScrollX());

        layout.snapToScreen(1);
        settle(layout);
        assertEquals(480, layout.getScrollX());

        assertEquals(2, changes.size());
        assertArrayEquals(new int[] {2, 2, 0, 0}, changes.get(0));
        assertArrayEquals(new int[] {1, 1, 1, -1}, changes.get(1));
    }

    /** Without a change listener (MovePKActivity.clear drops it) a snap settles; a LinearLayout page is laid out. */
    @Test
    public void snapWithoutListenerSettlesAndLaysOutLinearPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollLayout layout = new ScrollLayout(activity);
        layout.addView(new LinearLayout(activity));
        layout.addView(new LinearLayout(activity));
        layout.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 480, 800);
        assertEquals(960, layout.getChildAt(1).getRight());

        layout.snapToScreen(1);
        settle(layout);
        assertEquals(480, layout.getScrollX());
    }

    /** The categories tab holds its banner as tag: a sideways swipe on the banner's lower half stays with the banner. */
    @Test
    public void aSwipeOnTheTaggedBannerStaysWithIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollLayout layout = new ScrollLayout(activity);
        FrameLayout page = new FrameLayout(activity);
        RelativeLayout banner = new RelativeLayout(activity);
        banner.setClickable(true);
        page.addView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 200));
        layout.addView(page);
        layout.addView(new FrameLayout(activity));
        activity.setContentView(layout);
        layout.setTag(banner);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        banner.getLocationOnScreen(at);

        View root = layout.getRootView();
        long t = SystemClock.uptimeMillis();
        float y = at[1] + 150; // the banner's lower half
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        for (int x = 260; x >= 20; x -= 40) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300 - x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 20, y, 0));
        assertEquals(0, layout.getScrollX());
    }

    private static void settle(ScrollLayout layout) {
        for (int i = 0; i < 100 && !layout.getmScroller().isFinished(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            layout.computeScroll();
        }
        layout.computeScroll();
    }
}
