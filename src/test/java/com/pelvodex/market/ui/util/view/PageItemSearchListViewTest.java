package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.pelvodex.market.util.Constant;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.SearchEngineBean;
import com.pelvodex.stubserver.TestServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageItemSearchListViewTest {

    /** A search as the search screen runs it: the words go with each page and the hits are listed. */
    @Test
    public void aSearchListsItsHits() throws Exception {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemSearchListView view = new PageItemSearchListView(activity,
                "http://xml.market.example/v19/search/search.php?debug=1&page=",
                new String[] {"type", "q", "android"},
                new String[] {SearchEngineBean.getDefaultSearchEngine().getType(), "chess", "robolectric"},
                Constant.CACHE_XML_SQUARE_SEARCH, 25, new HashMap<String, Object>(), false);
        view.setTag(SearchEngineBean.getDefaultSearchEngine());
        activity.setContentView(view);

        view.loadData();
        waitFor(() -> view.adapter != null && view.adapter.getCount() > 0);
        assertEquals("Chess Master", ((News) view.adapter.getItem(0)).getTitle());
        view.clear();
    }
}
