package com.pelvodex.market.ui.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.SignIn;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.vo.UserBean;
import com.pelvodex.stubserver.TestServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The game center of the square tab: its hot list, top 10 and categories come from the server. */
@RunWith(RobolectricTestRunner.class)
public class PageItemGameCenterViewTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    private static int rows(PageItemGameCenterView view, int id) {
        GridView grid = (GridView) view.findViewById(id);
        return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
    }

    @Test
    public void theListsFillFromTheGameCenterServices() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        Activity square = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemGameCenterView view = new PageItemGameCenterView(square);
        square.setContentView(view);

        view.loadData();

        waitFor(() -> rows(view, R.id.gv_gc_top10_grid_view) > 0 && rows(view, R.id.gv_gc_classify_grid_view) > 0
                && ((ViewGroup) view.findViewById(R.id.scrolllayout_gc_nowhot_content)).getChildCount() > 0);
    }

    @Test
    public void signingInAgainShowsTheUserAgain() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        UserBean user = SignIn.as("demo", "demo123");
        Activity square = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemGameCenterView view = new PageItemGameCenterView(square);
        square.setContentView(view);
        View name = view.findViewById(R.id.iv_gc_userinfo_username);

        square.sendBroadcast(new Intent("mmy_refresh_top_banner").putExtra("type", 2).putExtra("bean", user));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, name.getVisibility());
        // signed out, then in again
        square.sendBroadcast(new Intent("mmy_refresh_top_banner").putExtra("type", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, name.getVisibility());
        square.sendBroadcast(new Intent("mmy_refresh_top_banner").putExtra("type", 2).putExtra("bean", user));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, name.getVisibility());
    }
}
