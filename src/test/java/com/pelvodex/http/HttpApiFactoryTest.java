package com.pelvodex.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.http.factory.HttpClientFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpApiFactoryTest {

    private LoopbackServer server;

    @Before
    public void start() throws Exception {
        server = new LoopbackServer();
        server.answer("/echo", (host, method, query, body) -> host + " " + method + " " + query + " " + body);
        server.answer("/broken", (host, method, query, body) -> null);
    }

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void eachAccessModeSendsItsParametersToTheHostThroughTheProxySetting() throws Exception {
        String url = "http://api.market.example/echo";
        String[] names = {"id", "q"};
        Object[] values = {7, "a b"};

        assertEquals("api.market.example GET id=7&q=a+b ",
                HttpApiFactory.getHttpApi(HttpApi.HTTP_CONNECT_GET).getUrlContentString(url, names, values));
        assertEquals("api.market.example POST null id=7&q=a+b",
                HttpApiFactory.getHttpApi(HttpApi.HTTP_CONNECT_POST).getUrlContentString(url, names, values));
        assertEquals("api.market.example GET id=7&q=a+b ",
                HttpApiFactory.getHttpApi(HttpApi.HTTP_CLIENT_GET).getUrlContentString(url, names, values));
        assertEquals("api.market.example POST null id=7&q=a+b",
                HttpClientFactory.create(HttpApi.HTTP_CLIENT_POST).request(url, names, values));
        assertEquals("api.market.example GET null ",
                new String(HttpClientFactory.create(HttpApi.HTTP_CLIENT_GET).get(url)));
    }

    @Test
    public void aFailingAnswerIsRetriedSevenTimesOverConnectionsThenGivesNullOrAnError() throws Exception {
        String url = "http://api.market.example/broken";

        assertNull(HttpApiFactory.getHttpApi(HttpApi.HTTP_CONNECT_GET).getUrlContentByte(url));
        assertEquals(7, server.requests.size());

        for (int method : new int[] {HttpApi.HTTP_CONNECT_POST, HttpApi.HTTP_CLIENT_GET, HttpApi.HTTP_CLIENT_POST}) {
            try {
                HttpApiFactory.getHttpApi(method).getUrlContentByte(url, new String[] {"a"}, new Object[] {1});
                fail("method " + method + " gave an answer");
            } catch (Exception expected) {
                // status 500
            }
        }
        // POST over a connection retries 7 times too; HttpClient retries only failed connections
        assertEquals(7 + 7 + 1 + 1, server.requests.size());
    }
}
