package com.pelvodex.market.ui.showapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The detail's download button downloads the app that the detail shows. */
@RunWith(RobolectricTestRunner.class)
public class DownloadButtonTest {

    @Test
    public void theButtonDownloadsTheShownAppAndItsMd5Matches() throws Exception {
        // as the splash screen does: the download service bound, its manager kept
        Downloads.Events events = new Downloads.Events();
        Downloads.bound().addOnDownListener(events);
        News news = new News();
        news.setId("5");
        news.setTitle("Pocket Calculator");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppActivity.class).putExtra("news", news);
        ShowAppActivity detail = Robolectric.buildActivity(ShowAppActivity.class, intent).setup().get();
        ShowAppActivityTest.waitFor(() -> detail.findViewById(R.id.tv_introduction_content) != null
                && ((TextView) detail.findViewById(R.id.tv_introduction_content)).getText().length() > 0);

        detail.findViewById(R.id.show_app_down).performClick();

        ShowAppActivityTest.waitFor(() -> events.verified.contains("5"));
        assertEquals(List.of("5"), events.verified);
    }
}
