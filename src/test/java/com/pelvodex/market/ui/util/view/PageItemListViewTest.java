package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.pelvodex.market.util.Constant;
import com.pelvodex.stubserver.TestServer;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageItemListViewTest {

    @Test
    public void pagedListFetchesTheFirstPageAndShowsItsRows() throws Exception {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as the category screen builds its "recommended software" tab
        PageItemListView view = new PageItemListView(activity,
                "http://xml.appstore.example/v19/list.php?cid=1&listtype=pushsoft&page=",
                Constant.CACHE_XML_GAME_RECOMMEND, 3, new HashMap<String, Object>());
        activity.setContentView(view);

        view.loadData();
        for (int i = 0; i < 200 && (view.listView.getAdapter() == null || view.listView.getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(view.listView.getAdapter());
        assertTrue(view.listView.getAdapter().getCount() > 0);
        assertFalse(view.isShowError());
    }
}
