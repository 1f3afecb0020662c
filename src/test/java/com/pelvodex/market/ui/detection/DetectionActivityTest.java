package com.pelvodex.market.ui.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        // the splash screen binds the download service and keeps its manager, as here
        Downloads.bound();
        DetectionActivity check = Robolectric.buildActivity(DetectionActivity.class).setup().get();
        waitFor(() -> check.findViewById(R.id.btn_check).isShown());

        ((EditText) check.findViewById(R.id.edit)).setText("downloads stop at half");
        check.findViewById(R.id.btn_open).performClick();

        waitFor(() -> reports("/v18/usererrorlog.php") == 1);
        assertTrue(check.isFinishing());
        assertEquals(1, reports("/v18/usererrorlog.php"));
    }

    @Test
    public void theSelfCheckRunsItsFourChecks() throws Exception {
        Downloads.bound();
        DetectionActivity check = Robolectric.buildActivity(DetectionActivity.class).setup().get();
        waitFor(() -> check.findViewById(R.id.btn_check).isShown());

        // The network probe (a URL without a path) passes, so the market, database and user centre checks run too.
        ListView rows = check.findViewById(R.id.listview);
        List<String> states = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof WorkItem) {
                WorkItem row = (WorkItem) rows.getAdapter().getItem(i);
                states.add(row.getTitle() + " " + row.getState());
            }
        }
        assertEquals(4, states.size());
        assertTrue(String.valueOf(states), states.get(0).endsWith(" 2"));
        for (String s : states) {
            assertFalse(String.valueOf(states), s.endsWith(" 0"));
        }
        // Each row's state icon stands after the check's name, not over it.
        int icons = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.tv_mess);
            ImageView state = rows.getChildAt(i).findViewById(R.id.iv_state);
            if (state != null) {
                assertTrue(name.getText() + ": icon at " + state.getLeft() + ", name ends at " + name.getRight(),
                        state.getLeft() >= name.getRight());
                icons++;
            }
        }
        assertEquals(4, icons);
    }
}
