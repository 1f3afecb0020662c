package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.SearchEditBean;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MySearcherViewTest {

    /** The search box fetches the hot words; typing offers those that begin with the text. */
    @Test
    public void typingOffersTheHotWordsThatBeginWithIt() throws Exception {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MySearcherView searcher = new MySearcherView(activity);
        activity.setContentView(searcher);
        AutoCompleteTextView edit = searcher.findViewById(R.id.et_search);
        ListAdapter offered = edit.getAdapter();

        waitFor(() -> {
            edit.setText("CH");
            return offered.getCount() == 2;
        });
        assertEquals("chess", ((SearchEditBean) offered.getItem(0)).getKey());
        assertEquals("chat", ((SearchEditBean) offered.getItem(1)).getKey());
        searcher.clear();
    }
}
