package com.pelvodex.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Test helper: a small HTTP server on the loopback address that the JVM proxy setting
 * (http.proxyPort) points at while it runs, so every *.example host reaches it.
 * Serves files with Range support and text answers computed from the request.
 */
public final class LoopbackServer implements Closeable {

    /** Computes a text answer; null answers with status 500. */
    public interface Answer {
        String answer(String host, String method, String query, String body);
    }

    private final HttpServer server;
    private final String oldPort;
    /** "HOST METHOD PATH RANGE" of each request, in arrival order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public LoopbackServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void answer(String path, Answer answer) {
        server.createContext(path, ex -> {
            String host = host(ex);
            log(ex, host);
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            String text = answer.answer(host, ex.getRequestMethod(), ex.getRequestURI().getRawQuery(), body);
            byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(text == null ? 500 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    /**
     * Serves data at path, bytesPerTick per 10 ms, on the hosts named (all hosts when none);
     * other hosts have the connection closed without an answer.
     */
    public void file(String path, byte[] data, int bytesPerTick, String... hosts) {
        server.createContext(path, ex -> {
            String host = host(ex);
            log(ex, host);
            if (hosts.length > 0 && !List.of(hosts).contains(host)) {
                throw new IllegalStateException("dropped"); // closes the connection
            }
            long start = 0, end = data.length - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            int status = 200;
            if (range != null && range.startsWith("bytes=")) {
                String[] se = range.substring(6).split("-", 2);
                start = Long.parseLong(se[0]);
                if (!se[1].isEmpty()) end = Math.min(end, Long.parseLong(se[1]));
                status = 206;
                ex.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            }
            ex.sendResponseHeaders(status, end - start + 1);
            try (OutputStream out = ex.getResponseBody()) {
                for (long p = start; p <= end; p += bytesPerTick) {
                    int n = (int) Math.min(bytesPerTick, end - p + 1);
                    out.write(data, (int) p, n);
                    out.flush();
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
    }

    /** Answers every request under path with a redirect to location followed by the rest of the path. */
    public void redirect(String path, String location) {
        server.createContext(path, ex -> {
            log(ex, host(ex));
            ex.getResponseHeaders().add("Location", location + ex.getRequestURI().getPath().substring(path.length()));
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
    }

    private void log(HttpExchange ex, String host) {
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(host + " " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath()
                + (range == null ? "" : " " + range));
    }

    private static String host(HttpExchange ex) {
        String host = ex.getRequestURI().getHost();
        return host != null ? host : ex.getRequestHeaders().getFirst("Host");
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
        if (oldPort == null) System.clearProperty("http.proxyPort");
        else System.setProperty("http.proxyPort", oldPort);
    }
}
