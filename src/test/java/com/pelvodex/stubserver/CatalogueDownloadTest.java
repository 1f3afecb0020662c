package com.pelvodex.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.market.down.util.MD5Util;
import com.pelvodex.market.ui.util.download.DownloadThread;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** An app of the home list, fetched through the proxy setting by the app's own downloader. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueDownloadTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void homeListAppDownloadsInRangedPartsToItsAnnouncedMd5() throws Exception {
        TestServer.ensureStarted();
        JSONObject app = new JSONObject(get("http://xml.market.example/v19/index.php?page=1")).getJSONObject("1");
        String link = app.getString("download");
        HttpURLConnection head = (HttpURLConnection) new URL(link.replace("down.market", "apk.market")).openConnection();
        head.setRequestMethod("HEAD");
        long length = head.getContentLengthLong();
        assertTrue(length > 2);

        File target = folder.newFile("app.apk");
        long mid = length / 2;
        DownloadThread first = new DownloadThread(new URL(link), target, 0, mid - 1, 0);
        DownloadThread second = new DownloadThread(new URL(link), target, mid, length - 1, mid);
        first.start();
        second.start();
        first.join(10000);
        second.join(10000);

        assertEquals(mid, first.getDownloadedBytes());
        assertEquals(length - mid, second.getDownloadedBytes());
        assertEquals(length, target.length());
        assertEquals(app.getString("md5").toLowerCase(), MD5Util.GetFileMD5(target.getPath()).toLowerCase());
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
