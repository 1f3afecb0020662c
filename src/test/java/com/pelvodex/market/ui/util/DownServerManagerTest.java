package com.pelvodex.market.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.DownLoaderConfigurationFactory;
import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.vo.News;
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
public class DownServerManagerTest {

    @Test
    public void exeDownOfACatalogueAppDownloadsItThroughTheService() throws Exception {
        TestServer.reset();
        MarkServiceDown.localHost = new String[0];
        MarkServiceDown.sourceHost = new String[0];
        MarkServiceDown.shortDownHost = new String[0];
        DownLoaderConfigurationFactory.configurationMap.clear();
        Context context = RuntimeEnvironment.getApplication();
        MarkServiceDown created = Robolectric.buildService(MarkServiceDown.class).create().get();
        MarkServiceDown service = ((MarkServiceDown.DownServiceBinder) created.onBind(new Intent())).getDownService(1);
        DownServerManager manager = DownServerManager.getInstance(context, service);
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        manager.addOnDownListener(new DownLoadListener() {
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
        for (int i = 0; i < 100 && !MarkServiceDown.marketIpList[0].equals("http://down.market.example"); i++) {
            Thread.sleep(50);
        }
        News app;
        try (InputStream in = new URL("http://xml.market.example/v19/index.php?page=1").openStream()) {
            app = JSONAnalysis.getListData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).get(0);
        }

        manager.exeDown(context, app);

        assertEquals("md5 ok", events.poll(60, TimeUnit.SECONDS));
        String link = app.getDownBean().getLink();
        byte[] shipped = Files.readAllBytes(Paths.get("stubs/server/data/files", link.substring(link.lastIndexOf('/') + 1)));
        assertArrayEquals(shipped, Files.readAllBytes(new File(FileUtil.getInstance().getAbsolutePath(app)).toPath()));
    }
}
