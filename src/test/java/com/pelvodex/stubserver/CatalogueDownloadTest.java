package com.pelvodex.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.market.down.util.MD5Util;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.market.bussiness.ebo.SimpleRequestHttpImpl;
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
        String link = app.getString("link");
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

    @Test
    public void md5ServiceAnswersTheMd5OfTheFileTheAppPostsTheAddressOf() throws Exception {
        TestServer.ensureStarted();
        JSONObject app = new JSONObject(get("http://xml.market.example/v19/search/search.php?page=1&q=chess")).getJSONObject("1");
        String link = app.getString("link");
        File file = folder.newFile("whole.apk");
        try (InputStream in = new URL(link).openStream()) {
            java.nio.file.Files.write(file.toPath(), in.readAllBytes());
        }

        // as the self-update screen asks for the server's MD5 of what it downloaded
        String reply = new SimpleRequestHttpImpl(HttpApi.HTTP_CLIENT_POST).request("http://xmlso.market.example/md5.php",
                new String[] {"id", "url"}, new String[] {"0", link});

        JSONObject json = new JSONObject(reply);
        assertEquals(1, json.getInt("status"));
        assertEquals(MD5Util.GetFileMD5(file.getPath()).toLowerCase(), json.getJSONObject("data").getString("md5"));
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
