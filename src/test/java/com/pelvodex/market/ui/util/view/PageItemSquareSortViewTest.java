package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageItemSquareSortViewTest {

    /** The square's tools grid shows the bundled tool list before any network data. */
    @Test
    public void theToolsGridShowsTheBundledList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemSquareSortView tools = new PageItemSquareSortView(activity);
        activity.setContentView(tools);

        tools.readToolsData();
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter shown = ((GridView) tools.findViewById(R.id.square_tools_gv)).getAdapter();
        assertTrue(shown.getCount() > 0);
        assertEquals("Pocket Calculator", ((News) shown.getItem(0)).getTitle());
        tools.clear();
    }

    /** The Cloud backup tool's cell shows its icon, as the other tools' cells do. */
    @Test
    public void theCloudBackupToolShowsItsIcon() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemSquareSortView tools = new PageItemSquareSortView(activity);
        activity.setContentView(tools);

        tools.readToolsData();
        shadowOf(Looper.getMainLooper()).idle();

        GridView grid = tools.findViewById(R.id.square_tools_gv);
        ListAdapter shown = grid.getAdapter();
        int cloud = 0;
        while (!"Cloud backup".equals(((News) shown.getItem(cloud)).getTitle())) {
            cloud++;
        }
        ImageView logo = shown.getView(cloud, null, grid).findViewById(R.id.app_logo);
        assertNotNull(logo.getDrawable());
        tools.clear();
    }
}
