package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarketGridViewTest {

    /** Each home tile asks the shell for its screen: the first for the popular list, the last for the big games. */
    @Test
    public void theTilesSendTheirJumps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MarketGridView grid = new MarketGridView(activity);
        activity.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("最近很火", ((TextView) grid.getChildAt(0).findViewById(R.id.title)).getText().toString());
        grid.getChildAt(0).performClick();
        grid.getChildAt(7).performClick();

        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        assertEquals("mmy_choose_jump", sent.get(0).getAction());
        assertEquals(110, sent.get(0).getIntExtra("jumpType", 0));
        assertEquals(62, sent.get(1).getIntExtra("jumpType", 0));
    }
}
