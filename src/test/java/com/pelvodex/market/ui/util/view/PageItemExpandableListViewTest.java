package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.Constant;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageItemExpandableListViewTest {

    /** The must-have apps, as their screen loads them: groups of apps from the server. */
    @Test
    public void theMustHaveListShowsItsGroups() throws Exception {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemExpandableListView view = new PageItemExpandableListView(activity,
                "http://xml.appmarket.example/v18/necessary.php", Constant.CACHE_XML_NECCSERY, 5);
        activity.setContentView(view);

        view.loadData();
        ExpandableListView list = view.findViewById(R.id.listview);
        waitFor(() -> {
            ExpandableListAdapter groups = list.getExpandableListAdapter();
            return groups != null && groups.getGroupCount() > 0 && groups.getChildrenCount(0) > 0;
        });
        assertFalse(view.isShowError());
        view.clear();
    }
}
