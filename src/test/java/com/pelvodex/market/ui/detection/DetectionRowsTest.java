package com.pelvodex.market.ui.detection;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The self-check's list: each check's row shows whether it runs, passed or failed, and a failed one offers its fix. */
@RunWith(RobolectricTestRunner.class)
public class DetectionRowsTest {

    @Test
    public void rowsShowEachChecksStateAndAFailedNetworkCheckOpensTheNetworkSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<WorkItem> checks = new ArrayList<WorkItem>();
        checks.add(check(0, "network", 3));
        checks.add(check(1, "market", 1));
        checks.add(check(2, "database", 2));
        DetectionAdapter adapter = new DetectionAdapter(activity, checks);
        FrameLayout parent = new FrameLayout(activity);

        View failed = adapter.getView(0, null, parent);
        assertEquals("- network", ((TextView) failed.findViewById(R.id.tv_mess)).getText().toString());
        Button fix = (Button) failed.findViewById(R.id.btn_solve);
        assertEquals(View.VISIBLE, fix.getVisibility());
        assertEquals(View.GONE, failed.findViewById(R.id.progress).getVisibility());

        View running = adapter.getView(1, null, parent);
        assertEquals(View.VISIBLE, running.findViewById(R.id.progress).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.iv_state).getVisibility());
        assertEquals(View.GONE, running.findViewById(R.id.btn_solve).getVisibility());

        View passed = adapter.getView(2, null, parent);
        assertEquals(View.VISIBLE, passed.findViewById(R.id.iv_state).getVisibility());
        assertEquals(View.GONE, passed.findViewById(R.id.btn_solve).getVisibility());

        fix.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.WIFI_SETTINGS", next.getAction());
    }

    private static WorkItem check(int id, String title, int state) {
        WorkItem item = new WorkItem();
        item.setId(id);
        item.setTitle(title);
        item.setState(state);
        return item;
    }
}
