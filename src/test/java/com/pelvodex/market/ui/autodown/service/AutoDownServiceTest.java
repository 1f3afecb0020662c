package com.pelvodex.market.ui.autodown.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvodex.host.Downloads;
import com.pelvodex.host.Phone;
import com.pelvodex.host.PhoneContext;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.stubserver.TestServer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/** A request for 127.0.0.1:8010/?x=<id> opens the shell, which downloads app <id>. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneContext.class)
public class AutoDownServiceTest {

    private ServiceController<AutoDownService> service;

    @After
    public void destroy() {
        if (service != null) {
            service.destroy();
        }
    }

    /**
     * The service of an earlier test's phone in this JVM (another sandbox) still holds the port,
     * and the new service gives up on a port that is taken: the earlier one is stopped the way
     * the service stops when it is destroyed.
     */
    private static void stopEarlierServices() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(AutoDownService.class.getName() + "$WorkThread") && t.isAlive()) {
                Method stop = t.getClass().getMethod("stopWork");
                stop.setAccessible(true);
                stop.invoke(t);
                t.join(5000);
            }
        }
    }

    /** Waits until no service (of another test run on this machine too) holds the port. */
    private static void waitForFreePort() throws Exception {
        for (int i = 0; ; i++) {
            try (ServerSocket probe = new ServerSocket(8010, 50, InetAddress.getByName(null))) {
                return;
            } catch (BindException e) {
                if (i >= 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    private static String request(String line) throws Exception {
        for (int i = 0; ; i++) {
            try (Socket s = new Socket(InetAddress.getByName(null), 8010)) {
                OutputStream out = s.getOutputStream();
                out.write((line + "\r\nHost: 127.0.0.1:8010\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                List<String> reply = new ArrayList<>();
                for (String l; (l = in.readLine()) != null; ) {
                    reply.add(l);
                }
                return String.join("\n", reply);
            } catch (ConnectException e) {
                // the service binds its port on its own thread
                if (i >= 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void aRequestWithAnIdMakesTheShellDownloadThatApp() throws Exception {
        TestServer.reset();
        stopEarlierServices();
        waitForFreePort();
        service = Robolectric.buildService(AutoDownService.class).create();

        String reply = request("GET /?x=2004 HTTP/1.1");

        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK") && reply.endsWith("x=2004"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shell = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), shell.getComponent().getClassName());

        // the phone opens the shell with that intent: the shell binds the download service and downloads the app
        MainFrameActivity.context = null;
        Downloads.newStart();
        MMYSharedPreferences.getMMYSharedPreferences(RuntimeEnvironment.getApplication())
                .putBoolean("first_install_splash", false).putBoolean("firstEnter", false).commit();
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 9; robolectric Build/PQ1A)");
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        Phone phone = new Phone(RuntimeEnvironment.getApplication(), new PrintStream(log, true, "UTF-8"));
        phone.launchFromHome(shell);
        for (int i = 0; i < 100 && CommonUtil.DownServerManager == null; i++) {
            phone.pass(100);
        }
        Downloads.Events events = new Downloads.Events();
        CommonUtil.DownServerManager.addOnDownListener(events);
        for (int i = 0; i < 150 && !events.verified.contains("2004"); i++) {
            phone.pass(100);
        }
        assertEquals(log.toString("UTF-8"), List.of("2004"), events.verified);
    }
}
