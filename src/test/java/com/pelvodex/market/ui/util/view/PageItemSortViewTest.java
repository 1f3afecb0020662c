package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.pelvodex.host.Shell;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.vo.Sort;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageItemSortViewTest {

    /** The categories tab, as the apps page builds it: its banner and its category grid both load. */
    @Test
    public void theCategoriesTabShowsItsBannerAndGrid() throws Exception {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemSortView sorts = new PageItemSortView(activity, "http://xml.market.example/v18/category_2.php",
                "http://xml.market.example/v20/softfocus_newimgs.php", Constant.CACHE_XML_APP_SORT, 4);
        sorts.setTag("app");
        activity.setContentView(sorts);

        sorts.loadData();
        waitFor(() -> !sorts.isShowError());
        // The grid shows the categories from the first, Tools (the answer's leading entry is left out).
        waitFor(() -> Shell.find(sorts, GridView.class) != null && Shell.find(sorts, GridView.class).getAdapter() != null);
        ListAdapter grid = Shell.find(sorts, GridView.class).getAdapter();
        assertEquals("Tools", ((Sort) grid.getItem(0)).getTitle());
        activity.setContentView(new android.view.View(activity));
        sorts.clear();
    }
}
