package com.pelvodex.market.ui.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.pelvodex.stubserver.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NetWorkCheckManagerTest {

    /**
     * mmy_check_net_work probes the check addresses: a reachable one gives mmy_net_work_enable;
     * when all three fail, mmy_net_work_error.
     */
    @Test
    public void checkBroadcastsEnableWhenAProbeAnswersAndErrorWhenAllFail() throws Exception {
        TestServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        filter.addAction("mmy_net_work_enable");
        filter.addAction("mmy_net_work_error");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        }, filter);
        NetWorkCheckManager manager = NetWorkCheckManager.getInstance(app);
        manager.initReceiver();

        app.sendBroadcast(new Intent("mmy_check_net_work"));
        waitFor(heard, 1);
        assertEquals("mmy_net_work_enable", heard.get(0));
        assertEquals(1, manager.getNetType());

        String port = System.getProperty("http.proxyPort");
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            app.sendBroadcast(new Intent("mmy_check_net_work"));
            waitFor(heard, 2);
        } finally {
            System.setProperty("http.proxyPort", port);
            manager.clear();
        }
        assertEquals("mmy_net_work_error", heard.get(1));
        assertEquals(-1, manager.getNetType());
    }

    private static void waitFor(List<String> heard, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (heard.size() < n && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
