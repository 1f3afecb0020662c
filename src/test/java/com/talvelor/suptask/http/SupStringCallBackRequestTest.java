package com.talvelor.suptask.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The task wall's requests: an OkGo request answered with the SDK's status field, read by SupStringCallBack. */
@RunWith(RobolectricTestRunner.class)
public class SupStringCallBackRequestTest {

    private HttpServer server;
    private final List<String> seenQueries = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/task", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (seenQueries) {
                seenQueries.add(exchange.getRequestMethod() + " " + body);
            }
            int code = 200;
            String reply;
            if (body.contains("appid=ok")) {
                reply = "{\"status\":1,\"data\":\"task\"}";
            } else if (body.contains("appid=refused")) {
                reply = "{\"status\":0,\"msg\":\"no task\"}";
            } else {
                code = 500;
                reply = "down";
            }
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(code, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/task";
    }

    /** Posts appid and waits (idling the main looper) until the callback has finished. */
    private List<String> post(String appId) throws InterruptedException {
        final List<String> events = new ArrayList<>();
        OkGo.<String>post(url()).params("appid", appId).execute(new SupStringCallBack() {
            @Override
            public void onSuccess(String body) {
                events.add("success " + body);
            }

            @Override
            public void onCodeFail(String body) {
                events.add("codeFail " + body);
            }

            @Override
            public void onError(Response<String> response) {
                events.add("error " + response.code());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        long deadline = System.currentTimeMillis() + 10000;
        while (!events.contains("finish") && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return events;
    }

    @Test
    public void statusOneIsSuccessOtherStatusIsCodeFailAndAServerErrorIsAnError() throws Exception {
        List<String> ok = post("ok");
        assertEquals("success {\"status\":1,\"data\":\"task\"}", ok.get(0));
        assertEquals("finish", ok.get(ok.size() - 1));

        List<String> refused = post("refused");
        assertEquals("codeFail {\"status\":0,\"msg\":\"no task\"}", refused.get(0));

        // A 500 reaches onError, not the status check; OkGo's retries are for failed connections only.
        List<String> down = post("other");
        assertEquals("error 500", down.get(0));
        synchronized (seenQueries) {
            assertEquals(3, seenQueries.size());
            assertTrue(seenQueries.get(0).startsWith("POST appid=ok"));
        }
    }
}
