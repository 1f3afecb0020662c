package com.pelvodex.market.ui.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.market.down.service.MarkServiceDown;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.stubserver.TestServer;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The self-check sends its report, with the user's text, to the error log of the server. */
@RunWith(RobolectricTestRunner.class)
public class DetectionActivityTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** How many reports the replacement server took on path (its state "reports"). */
    public static long reports(String path) {
        try {
            Class<?> c = Class.forName("com.pelvodex.stubserver.MarketServer", true, ClassLoader.getSystemClassLoader());
            Object store = c.getMethod("store").invoke(c.getMethod("current").invoke(null));
            Function<Map<String, Object>, Object> count = st -> {
                Object r = st.get("reports");
                return r == null ? null : ((Map<?, ?>) r).get(path);
            };
            Object n = store.getClass().getMethod("state", Function.class).invoke(store, count);
            return n == null ? 0 : ((Number) n).longValue();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void sendingTheReportPostsItToTheErrorLog() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        // the screens before this one ran their requests on the main thread, which binds the
        // tasks' result handler to it (see BackgroundTask)
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        // the splash screen binds the download service and keeps its manager, as here
        MarkServiceDown service = Robolectric.buildService(MarkServiceDown.class).create().get();
        CommonUtil.DownServerManager = DownServerManager.getInstance(RuntimeEnvironment.getApplication(),
                ((MarkServiceDown.DownServiceBinder) service.onBind(new Intent())).getDownService(1));
        DetectionActivity check = Robolectric.buildActivity(DetectionActivity.class).setup().get();
        waitFor(() -> check.findViewById(R.id.btn_check).isShown());

        ((EditText) check.findViewById(R.id.edit)).setText("downloads stop at half");
        check.findViewById(R.id.btn_open).performClick();

        waitFor(() -> reports("/v18/usererrorlog.php") == 1);
        assertTrue(check.isFinishing());
        assertEquals(1, reports("/v18/usererrorlog.php"));
    }
}
