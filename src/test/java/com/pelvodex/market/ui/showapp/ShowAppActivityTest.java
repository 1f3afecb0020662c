package com.pelvodex.market.ui.showapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The app detail screen, opened as the lists open it: with the extra "news" of a catalogue app. */
@RunWith(RobolectricTestRunner.class)
public class ShowAppActivityTest {

    @Before
    public void server() {
        TestServer.ensureStarted();
        TestServer.reset();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(ShowAppActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The catalogue app that both cases open, as a list hands it on. */
    private static News quickNotes() {
        News news = new News();
        news.setId("1001");
        news.setTitle("Quick Notes");
        news.setPackagename("org.sample.quicknotes");
        return news;
    }

    @Test
    public void detailShowsTheAppsTextScreenshotsAndPermissions() throws Exception {
        News news = quickNotes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppActivity.class).putExtra("news", news);
        ShowAppActivity detail = Robolectric.buildActivity(ShowAppActivity.class, intent).setup().get();
        assertEquals("下载", text(detail, R.id.btn_action)); // the download button's word, before any download event

        waitFor(() -> detail.findViewById(R.id.tv_introduction_content) != null
                && text(detail, R.id.tv_introduction_content).contains("keep them in lists")
                && text(detail, R.id.tv_permissions_statistical).contains("2"));
        assertEquals("Sample Studio Quick", text(detail, R.id.tv_showapp_company_information));
        assertEquals("Internet", text(detail, R.id.tv_permissions_content));
        assertTrue(news.getImagelist().contains("shot_1001_1.png"));
    }

    /** A rotation rebuilds the page: the framework makes its pages again through their empty constructors. */
    @Test
    public void detailStillShowsTheAppAfterTheActivityIsRecreated() throws Exception {
        News news = quickNotes();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppActivity.class).putExtra("news", news);
        ActivityController<ShowAppActivity> controller = Robolectric.buildActivity(ShowAppActivity.class, intent).setup();

        ShowAppActivity detail = controller.recreate().get();

        waitFor(() -> detail.findViewById(R.id.tv_introduction_content) != null
                && text(detail, R.id.tv_introduction_content).contains("keep them in lists"));
    }
}
