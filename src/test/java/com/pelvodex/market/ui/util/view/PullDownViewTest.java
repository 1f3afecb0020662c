package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullDownViewTest {

    /** The installed-apps list: pulling past the top and letting go starts a refresh; notifyDidRefresh closes the header. */
    @Test
    public void pullPastTheTopRefreshesAndTheHeaderClosesAfterwards() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullDownView view = new PullDownView(activity);
        activity.setContentView(view);
        final int[] refreshes = {0};
        view.setOnPullDownListener(() -> refreshes[0]++);

        // a short pull is not enough
        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100 + view.refreshHeight);
        touch(view, MotionEvent.ACTION_UP, 100 + view.refreshHeight);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, refreshes[0]);
        assertEquals(0, view.headerParams.height);

        touch(view, MotionEvent.ACTION_DOWN, 100);
        touch(view, MotionEvent.ACTION_MOVE, 100 + 3 * view.refreshHeight);
        touch(view, MotionEvent.ACTION_UP, 100 + 3 * view.refreshHeight);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, refreshes[0]);
        assertTrue(view.refreshing);
        assertEquals(view.refreshHeight, view.headerParams.height);

        view.notifyDidRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(view.refreshing);
        assertEquals(0, view.headerParams.height);
        assertTrue(view.headerDateText.getText().toString().length() > 0);
    }

    private static void touch(PullDownView view, int action, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, y, 0);
        view.getListView().onTouchEvent(e);
        e.recycle();
    }
}
