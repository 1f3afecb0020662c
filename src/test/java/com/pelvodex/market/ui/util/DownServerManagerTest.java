package com.pelvodex.market.ui.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.pelvodex.host.Downloads;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownServerManagerTest {

    @Test
    public void exeDownOfACatalogueAppDownloadsItThroughTheService() throws Exception {
        TestServer.reset();
        Context context = RuntimeEnvironment.getApplication();
        Downloads.newStart();
        DownServerManager manager = DownServerManager.getInstance(context, Downloads.service());
        Downloads.Events events = new Downloads.Events();
        manager.addOnDownListener(events);
        News app = Downloads.homeApps().get(0);

        manager.exeDown(context, app);

        assertEquals("md5 ok", events.await("canceled", "md5 ok", "md5 failed"));
        String link = app.getDownBean().getLink();
        byte[] shipped = Files.readAllBytes(Paths.get("stubs/server/data/files", link.substring(link.lastIndexOf('/') + 1)));
        assertArrayEquals(shipped, Files.readAllBytes(new File(FileUtil.getInstance().getAbsolutePath(app)).toPath()));
    }
}
