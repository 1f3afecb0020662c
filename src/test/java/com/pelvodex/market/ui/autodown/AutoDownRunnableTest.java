package com.pelvodex.market.ui.autodown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.Downloader;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.stubserver.TestServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start's auto-download: the app that res/raw/auto_down lists is downloaded once. */
@RunWith(RobolectricTestRunner.class)
public class AutoDownRunnableTest {

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void theListedAppIsDownloadedAndItsDownloadMarkedDone() throws Exception {
        TestServer.ensureStarted();
        TestServer.reset();
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        // as the splash screen does: the download service bound, its manager kept
        MarkServiceDown service = Robolectric.buildService(MarkServiceDown.class).create().get();
        CommonUtil.DownServerManager = DownServerManager.getInstance(RuntimeEnvironment.getApplication(),
                ((MarkServiceDown.DownServiceBinder) service.onBind(new Intent())).getDownService(1));
        List<String> verified = new CopyOnWriteArrayList<>();
        CommonUtil.DownServerManager.addOnDownListener(new DownLoadListener() {
            @Override public void onAppDownFirst(Downloader down) { }
            @Override public void onDownCanceled(Downloader down, Task task) { }
            @Override public void onDownStart(Downloader down) { }
            @Override public void onDownProgressChange(Downloader down, int size, int index, int percent) { }
            @Override public void onVerifyMd5(Downloader down) { }
            @Override public void onVerifyMd5Success(Downloader down) { verified.add(down.getDownBean().getId()); }
            @Override public void onVerifyMd5Fail(Downloader down) { }
            @Override public void onDownError(Downloader down, int errorCode, int errorThreadIndex) { }
            @Override public void onDownQueueOffer(Task task) { }
            @Override public void onRequestHijacked(Downloader downloader) { }
            @Override public void onHijackedIsGood(Downloader downloader) { }
            @Override public void onPelvoDexDomainNameCorrection(Downloader downloader, boolean isRunMuMYSP) { }
        });
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(splash);
        splash.setContentView(content);

        Thread start = new Thread(new AutoDownRunnable(splash, content));
        start.start();

        waitFor(() -> verified.contains("2001"));
        start.join(5000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "mmy_auto_down_start".equals(i.getAction())));
        assertEquals(1, verified.size());
    }
}
