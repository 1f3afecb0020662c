package com.pelvodex.market.ui.autodown.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelvodex.market.ui.MainFrameActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The local auto-download service: a request for ?x=id on 127.0.0.1:8010 opens the shell to download that app. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownServiceTest {

    @Test
    public void aLocalRequestStartsTheDownloadOfItsApp() throws Exception {
        ServiceController<AutoDownService> controller = Robolectric.buildService(AutoDownService.class).create();
        try {
            String answer = null;
            for (int i = 0; i < 100 && answer == null; i++) {
                try (Socket s = new Socket(InetAddress.getLoopbackAddress(), 8010)) {
                    OutputStream out = s.getOutputStream();
                    out.write("GET /?x=2001 HTTP/1.1\r\nHost: 127.0.0.1\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    InputStream in = s.getInputStream();
                    answer = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
                } catch (ConnectException notYet) {
                    Thread.sleep(50);
                }
            }
            assertNotNull(answer);
            assertTrue(answer.startsWith("HTTP/1.1 200 OK"));
            assertTrue(answer.contains("x=2001"));

            Intent shell = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(MainFrameActivity.class.getName(), shell.getComponent().getClassName());
            assertEquals("2001", shell.getStringExtra("id"));
            assertEquals(AutoDownService.TYPE_AUTO_DOWN, shell.getStringExtra(AutoDownService.TYPE_AUTO_DOWN));
        } finally {
            controller.destroy();
        }
    }
}
