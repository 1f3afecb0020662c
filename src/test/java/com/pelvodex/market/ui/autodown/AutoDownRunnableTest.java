package com.pelvodex.market.ui.autodown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.util.MMYSharedPreferences;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's auto-download: the app that res/raw/auto_down lists is downloaded once. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownRunnableTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theListedAppIsDownloadedAndItsDownloadMarkedDone() throws Exception {
        // as the splash screen does: the download service bound, its manager kept
        Downloads.Events events = new Downloads.Events();
        Downloads.bound().addOnDownListener(events);
        // a phone that has not auto-downloaded the app yet (the settings object outlives earlier tests' starts)
        MMYSharedPreferences.getMMYSharedPreferences(RuntimeEnvironment.getApplication())
                .putBoolean("2001_auto_down", false).commit();
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(splash);
        splash.setContentView(content);

        Thread start = new Thread(new AutoDownRunnable(splash, content));
        start.start();

        waitFor(() -> events.verified.contains("2001"));
        start.join(5000);
        // the downloads broadcast from their own threads: read a copy of the list
        assertTrue(new ArrayList<>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .anyMatch(i -> "mmy_auto_down_start".equals(i.getAction())));
        assertEquals(1, events.verified.size());
    }
}
