/*
 * Part of the replacement market server (stubs/server; see README, "Replacement server").
 * The server's data: the catalogue as shipped (read only) and the state that the jobs leave
 * (accounts, eggs, backups, comments ...), kept in state.json of the working copy.
 */
package com.pelvodex.stubserver;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Store {

    /** Image and file addresses in replies: any host reaches this server; the path is what counts. */
    public static final String IMG_BASE = "http://img.market.example/img/";
    public static final String FILE_BASE = "http://down.market.example/files/";

    final Path dir;
    final Map<String, Object> catalogue;
    private final Map<String, Object> state;
    private final Map<String, String> md5s = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    Store(Path dir) {
        this.dir = dir;
        this.catalogue = (Map<String, Object>) Json.parse(new String(MarketServer.readAll(dir.resolve("catalogue.json")),
                StandardCharsets.UTF_8));
        Path st = dir.resolve("state.json");
        this.state = Files.exists(st)
                ? (Map<String, Object>) Json.parse(new String(MarketServer.readAll(st), StandardCharsets.UTF_8))
                : new LinkedHashMap<>();
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
    }

    public static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    public static long num(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        try {
            return Long.parseLong(String.valueOf(v));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public List<Map<String, Object>> apps() {
        return list(catalogue, "apps");
    }

    public Map<String, Object> app(String id) {
        for (Map<String, Object> a : apps()) {
            if (str(a, "id").equals(id) || str(a, "appid").equals(id)) {
                return a;
            }
        }
        return null;
    }

    public Map<String, Object> appByPackage(String pkg) {
        for (Map<String, Object> a : apps()) {
            if (str(a, "packagename").equals(pkg)) {
                return a;
            }
        }
        return null;
    }

    public Path file(String name) {
        Path p = dir.resolve("files").resolve(name).normalize();
        return p.startsWith(dir.resolve("files")) ? p : null;
    }

    public Path image(String name) {
        Path p = dir.resolve("img").resolve(name).normalize();
        return p.startsWith(dir.resolve("img")) ? p : null;
    }

    public long fileSize(String name) {
        try {
            return Files.size(file(name));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The file's real MD5, as lower-case hex. */
    public String md5(String name) {
        return md5s.computeIfAbsent(name, n -> {
            try {
                MessageDigest d = MessageDigest.getInstance("MD5");
                String hex = new BigInteger(1, d.digest(Files.readAllBytes(file(n)))).toString(16);
                while (hex.length() < 32) {
                    hex = "0" + hex;
                }
                return hex;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Reads or changes the jobs' state under one lock; a change is written to state.json. */
    public synchronized <T> T state(Function<Map<String, Object>, T> job) {
        String before = Json.write(state);
        T result = job.apply(state);
        String after = Json.write(state);
        if (!after.equals(before)) {
            try {
                Files.write(dir.resolve("state.json"), after.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> child(Map<String, Object> m, String key) {
        return (Map<String, Object>) m.computeIfAbsent(key, k -> new LinkedHashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public static List<Object> childList(Map<String, Object> m, String key) {
        return (List<Object>) m.computeIfAbsent(key, k -> new ArrayList<Object>());
    }
}
