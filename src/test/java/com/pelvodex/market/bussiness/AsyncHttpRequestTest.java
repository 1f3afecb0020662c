package com.pelvodex.market.bussiness;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebo.async.AsycnHttpApiEbiImpl;
import com.pelvodex.stubserver.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AsyncHttpRequestTest {

    /** The string request of the list screens: started on the caller, answered from the background task. */
    @Test
    public void listPageArrivesAsTheServersJsonOnTheBackgroundTask() throws Exception {
        TestServer.ensureStarted();
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Object> body = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        final boolean[] started = new boolean[1];

        new AsycnHttpApiEbiImpl(HttpApi.HTTP_CONNECT_GET).request("http://xml.market.example/v19/index.php?page=1",
                new RequestHttpListener() {
                    public void onRequestStart() {
                        started[0] = true;
                    }

                    public <T> void onRequestEnd(T responseString) {
                        body.set(responseString);
                        done.countDown();
                    }

                    public void onRequestError(Throwable ex) {
                        error.set(ex);
                    }
                });

        assertTrue("onPreExecute runs on the caller before the work", started[0]);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertNull(error.get());
        JSONObject page = new JSONObject((String) body.get());
        assertTrue(page.getJSONObject("1").has("packagename"));
        assertTrue(page.getJSONObject("1").getString("id").length() > 0);
    }
}
