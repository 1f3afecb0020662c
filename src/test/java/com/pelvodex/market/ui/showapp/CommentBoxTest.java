package com.pelvodex.market.ui.showapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pelvodex.market.ui.showapp.uitls.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The comment box of the app detail screen: its clear icon and what a tap on it does. */
@RunWith(RobolectricTestRunner.class)
public class CommentBoxTest {

    @Test
    public void clearIconShowsWithTextAndFocusAndItsTapEmptiesTheBoxAndEndsTheReply() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText box = new ClearEditText(activity);
        activity.setContentView(box, new FrameLayout.LayoutParams(400, 80));
        final int[] taps = {0, 0};
        box.setCallBack(new ClearEditText.ClearCallback() {
            @Override
            public void onTextEmpty() {
                taps[0]++;
            }

            @Override
            public void onClearTap() {
                taps[1]++;
            }
        });

        box.setText("nice app");
        assertNull("no icon while the box has no focus", box.getCompoundDrawables()[2]);
        box.requestFocus();
        box.setText("nice app!");
        assertNotNull(box.getCompoundDrawables()[2]);
        box.layout(0, 0, 400, 80);

        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 399, 40, 0);
        box.onTouchEvent(up);

        assertEquals("", box.getText().toString());
        assertEquals("我要说两句", box.getHint().toString());
        assertEquals(1, taps[1]);
        assertEquals(1, taps[0]);
        assertNull(box.getCompoundDrawables()[2]);
    }
}
