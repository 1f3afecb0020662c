package com.pelvodex.market.ui.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A category of the game center opens the list of that category's games (the shell's fragment "25"). */
@RunWith(RobolectricTestRunner.class)
public class GCClassifyItemActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void aTappedCategoryListsItsGames() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        Activity square = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemGameCenterView view = new PageItemGameCenterView(square);
        square.setContentView(view);
        view.loadData();
        GridView categories = (GridView) view.findViewById(R.id.gv_gc_classify_grid_view);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);

        categories.getAdapter().getView(0, null, categories).findViewById(R.id.tv_gc_classify_name).performClick();
        Intent jump = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "mmy_choose_jump".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals(801, jump.getIntExtra("jumpType", 0));

        // as the shell's jump 801 does: the fragment gets the category's id, title and url
        Bundle b = new Bundle();
        b.putString("id", jump.getStringExtra("id"));
        b.putString("title", jump.getStringExtra("title"));
        b.putString("url", jump.getStringExtra("url"));
        GCClassifyItemActivity category = new GCClassifyItemActivity();
        category.setArguments(b);
        FragmentActivity shell = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shell.getSupportFragmentManager().beginTransaction().add(android.R.id.content, category).commitNow();

        assertEquals("Puzzle", ((TextView) category.getView().findViewById(R.id.tv_layout_header_item_title)).getText().toString());
        waitFor(() -> category.listview.adapter != null && category.listview.adapter.getCount() > 0);
        List<String> games = new ArrayList<>();
        for (int i = 0; i < category.listview.adapter.getCount(); i++) {
            games.add(((News) category.listview.adapter.getItem(i)).getTitle());
        }
        games.sort(null);
        assertEquals(List.of("Block Puzzle", "Word Search"), games);
    }
}
