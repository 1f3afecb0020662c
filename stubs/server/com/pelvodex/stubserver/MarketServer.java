/*
 * The replacement market server (stubs/server; see README, "Replacement server").
 *
 * The market's own servers can't be had here. This small server, on the JDK's
 * com.sun.net.httpserver and nothing else, listens on 127.0.0.1 only and answers the paths that
 * the app's jobs call, in the form that the app's parsers read, computed from the small data set
 * in stubs/server/data (catalogue, images, files) and from the state that the jobs leave
 * (accounts, eggs, backups) in a working copy of that folder.
 *
 * The app's hosts (*.example and the like) reach it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080): a proxy request carries the absolute URL,
 * and the answer goes by the path, the same for every host spelling (but for one protocol.php
 * lookup, Catalogue.byPackage). The JDK's server finds
 * no context for an absolute URL without a path ("GET http://host HTTP/1.1") and answers 404 before
 * any handler runs; so the ports are taken by a small front that hands each connection on to the
 * server, such a path made "/" (and that connection closed after its answer).
 *
 * Start it alone:  java -cp target/classes com.pelvodex.stubserver.MarketServer [--port N]
 *                  [--also-port 80] [--data stubs/server/data] [--work target/server-data]
 */
package com.pelvodex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MarketServer {

    public static final int DEFAULT_PORT = 18080;

    /** One request: the path (host left aside), query and form parameters, body. */
    public static final class Req {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public byte[] body = new byte[0];

        Req(String method, String host, String path) {
            this.method = method;
            this.host = host;
            this.path = path;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String v = params.get(name);
            return v == null || v.trim().isEmpty() ? fallback : v.trim();
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** One answer. */
    public static final class Reply {
        public final int status;
        public final String type;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply json(Object value) {
            return text(value instanceof String ? (String) value : Json.write(value));
        }

        public static Reply text(String s) {
            return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound(String why) {
            return new Reply(404, "text/plain; charset=utf-8", why.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Route {
        Reply answer(Req req) throws Exception;
    }

    private static MarketServer running;

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixes = new LinkedHashMap<>();
    private final Path source;
    private final Path work;
    private HttpServer http;
    private final java.util.List<ServerSocket> fronts = new java.util.ArrayList<>();
    private ExecutorService pool;
    private Store store;

    private MarketServer(Path source, Path work) {
        this.source = source;
        this.work = work;
    }

    /**
     * Starts the server once in this JVM (later calls hand back the running one): copies the data
     * set from source into a fresh working folder and listens on 127.0.0.1:port.
     */
    public static synchronized MarketServer startOnce(int port, Path source, Path work) throws IOException {
        if (running == null) {
            MarketServer s = new MarketServer(source, work);
            s.start(port);
            running = s;
        }
        return running;
    }

    public static synchronized MarketServer current() {
        return running;
    }

    private void start(int port) throws IOException {
        reset();
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "market-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
        serve(front);
    }

    /** A request line whose absolute URL has no path: its start, and what follows where "/" goes. */
    private static final Pattern NO_PATH = Pattern.compile("(\\S+ [A-Za-z][A-Za-z0-9+.-]*://[^/?\\s]+)(\\?\\S*)?( HTTP/\\S+\r?\n)");

    /** Takes the connections of a port and hands each on to the server (see the head of this file). */
    private void serve(ServerSocket front) {
        fronts.add(front);
        pool.execute(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    pool.execute(() -> relay(client));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
    }

    private void relay(Socket c) {
        Socket s = null;
        try {
            s = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            InputStream in = c.getInputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = b == '\n' ? -1 : in.read()) {
                line.write(b);
            }
            String first = line.toString(StandardCharsets.ISO_8859_1);
            Matcher m = NO_PATH.matcher(first);
            if (m.matches()) {
                first = m.group(1) + "/" + (m.group(2) == null ? "" : m.group(2)) + m.group(3) + "Connection: close\r\n";
            }
            OutputStream out = s.getOutputStream();
            out.write(first.getBytes(StandardCharsets.ISO_8859_1));
            Socket server = s;
            pool.execute(() -> {
                try {
                    server.getInputStream().transferTo(c.getOutputStream());
                } catch (IOException e) {
                    // either side went away
                } finally {
                    close(c);
                    close(server);
                }
            });
            in.transferTo(out);
            s.shutdownOutput();
        } catch (IOException e) {
            close(c);
            if (s != null) {
                close(s);
            }
        }
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // closed already
        }
    }

    /** Throws away what the jobs stored and starts again from a fresh copy of the data set. */
    public synchronized void reset() throws IOException {
        deleteTree(work);
        copyTree(source, work);
        Store fresh = new Store(work);
        Map<String, Route> r = new HashMap<>();
        Map<String, Route> p = new LinkedHashMap<>();
        Catalogue c = Catalogue.register(fresh, r, p);
        Eggs.register(fresh, c, r);
        Updates.register(fresh, c, r);
        Gifts.register(fresh, r);
        Backups.register(fresh, r);
        TaskWall.register(fresh, c, r);
        Comments.register(fresh, r);
        WebPages.register(r, p);
        Reports.register(r, fresh);
        synchronized (routes) {
            store = fresh;
            routes.clear();
            routes.putAll(r);
            prefixes.clear();
            prefixes.putAll(p);
        }
    }

    public int port() {
        return fronts.get(0).getLocalPort();
    }

    /**
     * Answers on one more port of 127.0.0.1 as well, e.g. 80 for the clients that connect
     * straight to the hosts (Proxy.NO_PROXY, httpclient's DefaultHttpClient) when
     * -Djdk.net.hosts.file=stubs/server/hosts maps the hosts to this machine.
     */
    public synchronized void listenAlso(int port) throws IOException {
        serve(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
    }

    public Store store() {
        return store;
    }

    public synchronized void stop() {
        for (ServerSocket front : fronts) {
            try {
                front.close();
            } catch (IOException e) {
                // closed already
            }
        }
        http.stop(0);
        pool.shutdownNow();
        synchronized (MarketServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        Req req = null;
        try {
            req = read(ex);
            Route route = find(req.path);
            if (route == null) {
                System.err.println("market-server: no route for " + req.method + " " + req.host + req.path);
                reply = Reply.notFound("no such path: " + req.path);
            } else {
                reply = route.answer(req);
            }
        } catch (Exception e) {
            System.err.println("market-server: " + (req == null ? "" : req.path) + ": " + e);
            reply = new Reply(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(reply.body.length));
        }
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply.body);
            } catch (IOException e) {
                // The client went away (a downloader that cancels a part): nothing to answer.
            }
        }
        ex.close();
    }

    private Route find(String path) {
        synchronized (routes) {
            Route r = routes.get(path);
            if (r == null && path.length() > 1 && path.endsWith("/")) {
                r = routes.get(path.substring(0, path.length() - 1));
            }
            if (r == null) {
                for (Map.Entry<String, Route> e : prefixes.entrySet()) {
                    if (path.startsWith(e.getKey())) {
                        return e.getValue();
                    }
                }
            }
            return r;
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        java.net.URI uri = ex.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
        String rawPath = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        String path = decode(rawPath.replaceAll("/{2,}", "/"));
        Req req = new Req(ex.getRequestMethod(), host, path);
        for (Map.Entry<String, java.util.List<String>> h : ex.getRequestHeaders().entrySet()) {
            if (!h.getValue().isEmpty()) {
                req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
        }
        parseForm(uri.getRawQuery(), req.params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            in.transferTo(buf);
            req.body = buf.toByteArray();
        }
        String type = req.headers.getOrDefault("content-type", "");
        if (req.body.length > 0 && (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded"))) {
            parseForm(new String(req.body, StandardCharsets.UTF_8), req.params);
        } else if (req.body.length > 0 && type.startsWith("multipart/form-data")) {
            Multipart.parse(type, req.body, req.params);
        }
        return req;
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        Files.walkFileTree(dir, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult postVisitDirectory(Path d, IOException e) throws IOException {
                Files.delete(d);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    static void copyTree(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) {
            throw new IOException("no data set at " + from.toAbsolutePath());
        }
        Files.walkFileTree(from, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(Path d, BasicFileAttributes attrs) throws IOException {
                Files.createDirectories(to.resolve(from.relativize(d).toString()));
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.copy(file, to.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
                return FileVisitResult.CONTINUE;
            }
        });
    }

    static byte[] readAll(Path p) {
        try {
            return Files.readAllBytes(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("market.server.port", DEFAULT_PORT);
        Path data = Paths.get("stubs/server/data");
        Path work = Paths.get("target/server-data");
        java.util.List<Integer> also = new java.util.ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
            case "--port": port = Integer.parseInt(args[i + 1]); break;
            case "--also-port": also.add(Integer.parseInt(args[i + 1])); break;
            case "--data": data = Paths.get(args[i + 1]); break;
            case "--work": work = Paths.get(args[i + 1]); break;
            default: throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        MarketServer s = startOnce(port, data, work);
        for (int p : also) {
            s.listenAlso(p);
        }
        System.out.println("market-server: listening on 127.0.0.1:" + s.port() + (also.isEmpty() ? "" : " and " + also)
                + ", data " + data.toAbsolutePath()
                + ", working copy " + work.toAbsolutePath());
        Thread.currentThread().join();
    }
}
