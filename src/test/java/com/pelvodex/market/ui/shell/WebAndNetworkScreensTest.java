package com.pelvodex.market.ui.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.pelvodex.host.Shell;
import com.pelvodex.market.ui.HandSwimWebActivity;
import com.pelvodex.market.ui.MiniBrowserActivity;
import com.pelvodex.market.ui.NetworkErrorActivity;
import com.pelvodex.market.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebAndNetworkScreensTest {

    @Test
    public void miniBrowserLoadsThePageItIsAskedFor() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiniBrowserActivity.class)
                .putExtra("url", "http://bbs.market.example/forum.php")
                .putExtra("title", "Forum");
        MiniBrowserActivity activity = Robolectric.buildActivity(MiniBrowserActivity.class, intent).setup().get();

        WebView webView = Shell.find(activity.findViewById(R.id.content_webview), WebView.class);
        assertNotNull(webView);
        assertEquals("http://bbs.market.example/forum.php", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void handGameNewsOpensTheGamePageWithoutTheActionBar() {
        HandSwimWebActivity activity = Robolectric.buildActivity(HandSwimWebActivity.class).setup().get();

        assertTrue(!activity.getSupportActionBar().isShowing());
        WebView webView = (WebView) activity.findViewById(R.id.web_hand_game);
        assertEquals("http://m.market.example/?f=market2", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.btn_header_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkBackShowsTheTipAndTappingItClosesTheErrorScreen() {
        NetworkErrorActivity activity = Robolectric.buildActivity(NetworkErrorActivity.class).setup().get();

        activity.sendBroadcast(new Intent("mmy_net_work_enable"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(tip);
        assertTrue(tip.isShowing());
        tip.getContentView().performClick();
        assertTrue(activity.isFinishing());
    }
}
