package com.market.down;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.DownLoaderConfigurationFactory;
import com.market.down.util.Downloader;
import com.pelvodex.stubserver.TestServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MarkServiceDownCatalogueTest {

    @Test
    public void appOfTheCatalogueDownloadsFromTheReplacementServer() throws Exception {
        TestServer.reset();
        MarkServiceDown.localHost = new String[0];
        MarkServiceDown.sourceHost = new String[0];
        MarkServiceDown.shortDownHost = new String[0];
        DownLoaderConfigurationFactory.configurationMap.clear();
        MarkServiceDown created = Robolectric.buildService(MarkServiceDown.class).create().get();
        MarkServiceDown service = ((MarkServiceDown.DownServiceBinder) created.onBind(new Intent())).getDownService(1);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        service.setListener(new DownLoadListener() {
            @Override public void onAppDownFirst(Downloader down) { }
            @Override public void onDownCanceled(Downloader down, Task task) { events.add("canceled"); }
            @Override public void onDownStart(Downloader down) { }
            @Override public void onDownProgressChange(Downloader down, int speed, int size, int total) { }
            @Override public void onVerifyMd5(Downloader down) { }
            @Override public void onVerifyMd5Success(Downloader down) { events.add("md5 ok"); }
            @Override public void onVerifyMd5Fail(Downloader down) { events.add("md5 failed"); }
            @Override public void onDownError(Downloader down, int errorCode, int errorThreadIndex) { }
            @Override public void onDownQueueOffer(Task task) { }
            @Override public void onRequestHijacked(Downloader downloader) { }
            @Override public void onHijackedIsGood(Downloader downloader) { }
            @Override public void onPelvoDexDomainNameCorrection(Downloader downloader, boolean isRunMuMYSP) { }
        });

        // the service loads its download hosts at start, long before the first download
        for (int i = 0; i < 100 && !MarkServiceDown.marketIpList[0].equals("http://down.market.example"); i++) {
            Thread.sleep(50);
        }

        // the first app of the home list, as the list hands it to the download (see News)
        JSONObject app;
        try (InputStream in = new URL("http://xml.market.example/v19/index.php?page=1").openStream()) {
            app = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("1");
        }
        String link = app.getString("link");
        String name = link.substring(link.lastIndexOf('/') + 1);
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "appstore_dwon");
        DownBean bean = new DownBean();
        bean.setId(app.getString("id"));
        bean.setAppid(app.getString("appid"));
        bean.setLink(link);
        bean.setAbsoluteMd5(app.getString("md5"));
        bean.setSavePath(dir.getAbsolutePath());
        bean.setSaveFileName(name);
        service.down(bean);

        assertEquals("md5 ok", events.poll(60, TimeUnit.SECONDS));
        byte[] shipped = Files.readAllBytes(Paths.get("stubs/server/data/files", name));
        assertArrayEquals(shipped, Files.readAllBytes(new File(dir, name).toPath()));
        assertTrue(service.getDownLog().toString().contains(app.getString("id")));
    }
}
