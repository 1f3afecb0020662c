package com.market.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.market.down.bean.DownBean;
import com.market.down.db.DBAdapter;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.MD5Util;
import com.pelvodex.host.Downloads;
import com.pelvodex.http.LoopbackServer;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkServiceDownTest {

    private static final String WHITE_LIST = "{\"locallHost\":[\"http://down.market.example\",\"http://apk.market.example\"],"
            + "\"sourceHost\":[\"http://apk.market.example\"],\"shortDownHost\":[],\"ipHost\":[\"http://apkc.market.example\"],"
            + "\"ignoreHost\":[],\"ignoreMd5\":[]}";

    private LoopbackServer server;
    private MarkServiceDown service;
    private final Downloads.Events events = new Downloads.Events();
    private volatile String serverMd5;
    private File saveDir;

    @Before
    public void startService() throws Exception {
        server = new LoopbackServer();
        server.answer("/download_wl.php", (host, method, query, body) -> WHITE_LIST);
        server.answer("/v18/iplist_for_hijacking.txt", (host, method, query, body) -> "{\"iplist\":[\"apkc.market.example\"]}");
        server.answer("/md5.php", (host, method, query, body) ->
                body.startsWith("id=") ? "{\"status\":1,\"data\":{\"md5\":\"" + serverMd5 + "\"}}" : null);

        // as SplashActivity binds it: the binder hands the service out as the market's
        Downloads.newStart();
        service = Downloads.service();
        service.setListener(events);
        saveDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "appstore_dwon");
    }

    @After
    public void stop() {
        service.cancelDownAll();
        server.close();
    }

    @Test
    public void appDownloadsInRangedPartsFromTheNextHostAndPassesTheMd5Check() throws Exception {
        byte[] apk = bytes(1536 * 1024);
        serverMd5 = md5(apk);
        server.file("/apk/demo.apk", apk, 8192, "apk.market.example"); // down.market.example fails

        DownBean bean = bean("101", "http://down.market.example/apk/demo.apk");
        service.down(bean);

        assertEquals("md5 ok", events.await("md5 ok", "md5 failed"));
        assertArrayEquals(apk, Files.readAllBytes(new File(saveDir, "demo_101.apk").toPath()));
        List<String> ranges = server.requests.stream().filter(r -> r.startsWith("apk.market.example GET /apk/demo.apk bytes="))
                .map(r -> r.substring(r.indexOf("bytes="), r.indexOf('-', r.indexOf("bytes="))))
                .distinct().collect(Collectors.toList());
        assertTrue(ranges.toString(), ranges.size() >= 3);
        assertTrue(server.requests.contains("down.market.example GET /apk/demo.apk"));
        assertTrue(server.requests.contains("xmlso.market.example POST /md5.php"));
        assertTrue(events.progress.size() > 0);
        for (long[] p : events.progress) {
            assertEquals(apk.length, p[1]);
        }
        // the download thread logs its end just after the MD5 callback
        for (int i = 0; i < 100 && !service.getDownLog().toString().contains("下载结束"); i++) {
            Thread.sleep(50);
        }
        assertTrue(service.getDownLog().toString().contains("下载结束"));
    }

    @Test
    public void fileThatDiffersFromTheServersMd5Fails() throws Exception {
        byte[] apk = bytes(200 * 1024);
        serverMd5 = md5(bytes(10));
        server.file("/apk/small.apk", apk, 65536);

        service.down(bean("102", "http://apk.market.example/apk/small.apk"));

        assertEquals("md5 failed", events.await("md5 ok", "md5 failed"));
    }

    @Test
    public void stoppedDownloadResumesFromTheThreadTable() throws Exception {
        byte[] apk = bytes(1536 * 1024);
        serverMd5 = md5(apk);
        server.file("/apk/slow.apk", apk, 2048);
        DownBean bean = bean("103", "http://apk.market.example/apk/slow.apk");

        service.down(bean);
        while (events.progress.isEmpty() || events.progress.get(events.progress.size() - 1)[0] == 0) {
            events.await("progress");
        }
        DBAdapter table = new DBAdapter(RuntimeEnvironment.getApplication());
        table.open();
        // a part writes its position to the thread table every 21 reads, not on a stop
        for (int i = 0; i < 200 && table.getDownloadPositionById("103", "1")[0] == 0; i++) {
            Thread.sleep(50);
        }
        service.cancelDown(bean);
        assertEquals("canceled", events.await("canceled", "md5 ok"));
        while (service.getDowningNumber() > 0) {
            Thread.sleep(50);
        }
        long[] saved = table.getDownloadPositionById("103", "1");
        assertTrue(saved[0] > 0);

        service.down(bean("103", "http://apk.market.example/apk/slow.apk"));

        assertEquals("md5 ok", events.await("md5 ok", "md5 failed", "canceled"));
        assertTrue(server.requests.toString(),
                server.requests.contains("apk.market.example GET /apk/slow.apk bytes=" + saved[0] + "-524288"));
        assertArrayEquals(apk, Files.readAllBytes(new File(saveDir, "demo_103.apk").toPath()));
    }

    @Test
    public void cancelAllStopsEveryRunningDownload() throws Exception {
        byte[] apk = bytes(1536 * 1024);
        serverMd5 = md5(apk);
        server.file("/apk/slow.apk", apk, 1024);

        service.down(bean("104", "http://apk.market.example/apk/slow.apk"));
        service.down(bean("105", "http://down.market.example/apk/slow.apk"));
        events.await("progress");
        for (int i = 0; i < 200 && service.getDowningNumber() < 2; i++) {
            Thread.sleep(50);
        }
        service.cancelDownAll();

        assertEquals("canceled", events.await("canceled", "md5 ok", "md5 failed"));
        assertEquals("canceled", events.await("canceled", "md5 ok", "md5 failed"));
    }

    @Test
    public void hijackedDownloadIsFetchedAgainFromTheServicesIpList() throws Exception {
        byte[] apk = bytes(300 * 1024);
        serverMd5 = md5(apk);
        server.redirect("/hijack/", "http://ads.hijacker.example/ad/");
        server.file("/ad/", bytes(1000), 65536);
        server.file("/apk/real.apk", apk, 65536, "apkc.market.example"); // the host of iplist_for_hijacking.txt
        DownBean bean = bean("106", "http://down.market.example/hijack/real.apk");
        bean.setAbsolutePath("/apk/real.apk");
        bean.setAbsoluteMd5(serverMd5); // a download from the IP list is checked against the list's MD5

        service.down(bean);

        assertEquals("hijacked", events.await("hijacked", "md5 ok", "md5 failed"));
        assertEquals("md5 ok", events.await("md5 ok", "md5 failed"));
        assertArrayEquals(apk, Files.readAllBytes(new File(saveDir, "demo_106.apk").toPath()));
        assertTrue(server.requests.toString(), server.requests.contains("ads.hijacker.example GET /ad/real.apk"));
    }

    private DownBean bean(String id, String link) {
        DownBean bean = new DownBean();
        bean.setId(id);
        bean.setAppid("app" + id);
        bean.setLink(link);
        bean.setSavePath(saveDir.getAbsolutePath());
        bean.setSaveFileName("demo_" + id + ".apk");
        return bean;
    }

    private static byte[] bytes(int n) {
        byte[] b = new byte[n];
        new Random(n).nextBytes(b);
        return b;
    }

    private static String md5(byte[] b) throws Exception {
        return MD5Util.ByteToHex(MessageDigest.getInstance("MD5").digest(b));
    }
}
