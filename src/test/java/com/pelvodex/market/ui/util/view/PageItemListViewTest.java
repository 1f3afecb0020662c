package com.pelvodex.market.ui.util.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.Constant;
import com.pelvodex.stubserver.TestServer;

import java.net.ServerSocket;
import java.util.HashMap;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageItemListViewTest {

    @Test
    public void failedFetchShowsTheErrorViewWhoseRetryLoadsTheRows() throws Exception {
        TestServer.reset();
        // a new process: OkGo's own client, not the task wall's that bypasses the proxy (an earlier test may have started the wall)
        OkGo.getInstance().setOkHttpClient(new OkHttpClient());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PageItemListView view = new PageItemListView(activity,
                "http://xml.appstore.example/v19/list.php?cid=1&listtype=hotsoft&page=",
                Constant.CACHE_XML_GAME_HOT, 3, new HashMap<String, Object>());
        activity.setContentView(view);
        String proxyPort = System.getProperty("http.proxyPort");
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort)); // the network is down
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll(); // and no earlier connection stays open
        try {
            view.loadData();
            for (int i = 0; i < 200 && !view.isShowError(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertTrue(view.isShowError());

        view.errorlayout.findViewById(R.id.text_error).performClick();
        for (int i = 0; i < 200 && view.adapter == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertFalse(view.isShowError());
        assertTrue(view.adapter.getCount() > 0 && view.listView.getAdapter() != null);
    }
}
