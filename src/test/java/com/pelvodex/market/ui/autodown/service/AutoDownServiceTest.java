package com.pelvodex.market.ui.autodown.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvodex.market.ui.MainFrameActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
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

/** A request for 127.0.0.1:8010/?x=<id> opens the shell, which downloads app <id>. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownServiceTest {

    private ServiceController<AutoDownService> service;

    /**
     * A service that an earlier test created in this JVM (another sandbox, so another class) may
     * still hold the port: it is stopped the way the service stops on its destruction.
     */
    private static void stopEarlierServices() throws Exception {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().equals(AutoDownService.class.getName() + "$WorkThread") && t.isAlive()) {
                java.lang.reflect.Method stop = t.getClass().getMethod("stopWork");
                stop.setAccessible(true);
                stop.invoke(t);
                t.join(5000);
            }
        }
    }

    @After
    public void destroy() {
        if (service != null) {
            service.destroy();
        }
    }

    private static String request(String line) throws Exception {
        for (int i = 0; ; i++) {
            // the service binds its port on its own thread, just after its creation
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
            } catch (java.net.ConnectException e) {
                if (i >= 100) {
                    throw e;
                }
                Thread.sleep(50);
            }
        }
    }

    @Test
    public void aRequestWithAnIdStartsTheShellsDownloadOfIt() throws Exception {
        stopEarlierServices();
        service = Robolectric.buildService(AutoDownService.class).create();

        String reply = request("GET /?x=2001 HTTP/1.1");

        assertTrue(reply, reply.startsWith("HTTP/1.1 200 OK"));
        assertTrue(reply, reply.endsWith("x=2001"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent shell = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainFrameActivity.class.getName(), shell.getComponent().getClassName());
        assertEquals("2001", shell.getStringExtra("id"));
        assertEquals("auto_down", shell.getStringExtra("auto_down"));
        assertEquals("downlaod", shell.getStringExtra("choose"));
    }
}
