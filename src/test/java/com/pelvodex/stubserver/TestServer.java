package com.pelvodex.stubserver;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.BindException;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Starts the replacement market server (stubs/server) once per test JVM, on the port that the
 * proxy setting of the tests names (-Dhttp.proxyPort, surefire's argLine), from a fresh copy of
 * stubs/server/data under target/test-server-data.
 *
 * The server class is loaded by the system class loader, not by the Robolectric sandbox that
 * runs the test, so every sandbox shares the one server. A test that needs the shipped data
 * and no state left by other tests (accounts, eggs, backups) calls {@link #reset()} first.
 * When the JVM runs with -Djdk.net.hosts.file=stubs/server/hosts, the server answers on port 80
 * as well, for the clients that connect straight to the hosts.
 */
public final class TestServer {

    private TestServer() {
    }

    /**
     * Starts the server if it isn't running yet; returns its port. When the port of the proxy
     * setting is taken (another build's tests on this machine), the server takes a free port and
     * the proxy setting of this JVM is pointed at it.
     */
    public static synchronized int ensureStarted() {
        int wanted = Integer.getInteger("http.proxyPort", 18080);
        int port;
        try {
            port = start(wanted);
        } catch (InvocationTargetException e) {
            if (!(e.getCause() instanceof BindException)) {
                throw new IllegalStateException("the replacement server did not start", e.getCause());
            }
            try {
                port = start(0);
            } catch (ReflectiveOperationException again) {
                throw new IllegalStateException("the replacement server did not start", again);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the replacement server did not start", e);
        }
        if (port != wanted) {
            System.setProperty("http.proxyPort", String.valueOf(port));
        }
        if (System.getProperty("jdk.net.hosts.file") != null && System.getProperty("market.server.direct") == null) {
            // The hosts file sends the clients that bypass the proxy straight to port 80.
            System.setProperty("market.server.direct", "80");
            try {
                Object server = serverClass().getMethod("current").invoke(null);
                server.getClass().getMethod("listenAlso", int.class).invoke(server, 80);
            } catch (ReflectiveOperationException e) {
                System.err.println("market-server: port 80 not taken (" + e.getCause() + ")");
            }
        }
        return port;
    }

    private static int start(int port) throws ReflectiveOperationException {
        Object server = serverClass().getMethod("startOnce", int.class, Path.class, Path.class)
                .invoke(null, port, base().resolve("stubs/server/data"), base().resolve("target/test-server-data"));
        return (Integer) server.getClass().getMethod("port").invoke(server);
    }

    /** Starts the server if needed and throws away the state that earlier tests left. */
    public static void reset() {
        ensureStarted();
        try {
            Class<?> c = serverClass();
            Object server = c.getMethod("current").invoke(null);
            Method reset = c.getMethod("reset");
            reset.invoke(server);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the replacement server did not reset", e);
        }
    }

    private static Class<?> serverClass() throws ClassNotFoundException {
        return Class.forName("com.pelvodex.stubserver.MarketServer", true, ClassLoader.getSystemClassLoader());
    }

    private static Path base() {
        return Paths.get(System.getProperty("basedir", ".")).toAbsolutePath();
    }
}
