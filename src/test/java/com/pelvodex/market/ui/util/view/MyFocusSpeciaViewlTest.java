package com.pelvodex.market.ui.util.view;

import static com.pelvodex.market.ui.util.view.PageDownAppListViewTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvodex.http.LoopbackServer;
import com.pelvodex.market.ui.R;
import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFocusSpeciaViewlTest {

    /** The home banner loads its pages and labels the first; when the network comes back before any load it fetches the game centre's. */
    @Test
    public void theBannerShowsItsFirstPage() throws Exception {
        TestServer.reset();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View home = LayoutInflater.from(activity).inflate(R.layout.center_frame, null);
        activity.setContentView(home);
        // as the home screen builds it
        MyFocusSpeciaViewl banner = new MyFocusSpeciaViewl(activity, home.findViewById(R.id.rl_gallery_index));
        banner.loadSpecialData("http://xml.market.example/v20/indexfocus_newimgs.php");

        waitFor(() -> banner.getSpecial_adapter() != null);
        int pages = banner.getSpecial_adapter().getItems().size();
        assertTrue(pages > 0);
        assertEquals("1/" + pages, ((TextView) home.findViewById(R.id.tv_position)).getText().toString());
        assertEquals(banner.getSpecial_adapter().getItem(0).getAdtitle(),
                ((TextView) home.findViewById(R.id.tv_mess)).getText().toString());

        // the game centre's banner, before any load
        View center = LayoutInflater.from(activity).inflate(R.layout.center_frame, null);
        activity.setContentView(center);
        banner.clear();
        MyFocusSpeciaViewl games = new MyFocusSpeciaViewl(activity, center.findViewById(R.id.rl_gallery_index));
        activity.sendBroadcast(new Intent("mmy_net_work_enable"));
        waitFor(() -> games.getSpecial_adapter() != null);
        activity.setContentView(new View(activity)); // the screen goes before its banner is cleared
        games.clear();
    }

    /** The server sends no banners: the banner stays empty and the screen goes on. */
    @Test
    public void anEmptyBannerListLeavesTheBannerEmpty() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View home = LayoutInflater.from(activity).inflate(R.layout.center_frame, null);
        activity.setContentView(home);
        try (LoopbackServer server = new LoopbackServer()) {
            server.answer("/v20/indexfocus_newimgs.php", (host, method, query, body) -> "{}");
            MyFocusSpeciaViewl banner = new MyFocusSpeciaViewl(activity, home.findViewById(R.id.rl_gallery_index));
            banner.loadSpecialData("http://xml.market.example/v20/indexfocus_newimgs.php");

            waitFor(() -> banner.getSpecial_adapter() != null);
            assertEquals(0, banner.getSpecial_adapter().getCount());
            activity.setContentView(new View(activity));
            banner.clear();
        }
    }
}
