package com.pelvodex.market.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.market.down.bean.DownBean;
import com.pelvodex.market.vo.ErrorBean;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /** A download that failed its MD5 check is reported to nodownload.php, as the download callback does it. */
    @Test
    public void aFailedDownloadIsReported() throws Exception {
        TestServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        News news = new News();
        news.setId("1001");
        news.setTitle("Quick Notes");
        news.setPname("org.sample.quicknotes");
        news.setVcode(12);
        news.setLink("http://down.market.example/files/org.sample.quicknotes_12.apk");
        news.setDataType("1");
        DownBean down = news.getDownBean();

        ErrorBean error = new ErrorBean(app, (News) down.getTag(), down, down.getAfterJumpLink(), 202);
        error.setServerMd5("168293f4e4b21b6f1702db525042d707");
        error.setLocalmd5("00000000000000000000000000000000");
        error.sendDownErrorData();

        assertEquals(1, reportsTo("/v18/nodownload.php"));
    }

    /** A click on a partner's list item with a click tracking link is reported to the ad report service. */
    @Test
    public void aTrackedClickIsReported() throws Exception {
        TestServer.reset();
        News news = new News();
        news.setPname("org.sample.chatcircle");
        news.setClick_tracking_url("http://track.report.example/click?id=1004");

        assertTrue(ReportUtils.report(news, "5", "3", news.getClick_tracking_url(), false));

        assertEquals(1, reportsTo("/ads/cooprp"));
    }

    /** Waits for the replacement server to count a report on path (its state file, see TestServer). */
    private static int reportsTo(String path) throws Exception {
        Path state = Paths.get(System.getProperty("basedir", ".")).toAbsolutePath().resolve("target/test-server-data/state.json");
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Files.exists(state)) {
                JSONObject reports = new JSONObject(new String(Files.readAllBytes(state), StandardCharsets.UTF_8)).optJSONObject("reports");
                if (reports != null && reports.optInt(path) > 0) {
                    return reports.getInt(path);
                }
            }
            Thread.sleep(50);
        }
        return 0;
    }
}
