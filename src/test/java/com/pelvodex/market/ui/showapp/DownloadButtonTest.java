package com.pelvodex.market.ui.showapp;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.Downloader;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
        News news = new News();
        news.setId("1002");
        news.setTitle("Pocket Calculator");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowAppActivity.class).putExtra("news", news);
        ShowAppActivity detail = Robolectric.buildActivity(ShowAppActivity.class, intent).setup().get();
        ShowAppActivityTest.waitFor(() -> detail.findViewById(R.id.tv_introduction_content) != null
                && ((TextView) detail.findViewById(R.id.tv_introduction_content)).getText().length() > 0);

        detail.findViewById(R.id.show_app_down).performClick();

        ShowAppActivityTest.waitFor(() -> verified.contains("1002"));
        assertEquals(List.of("1002"), verified);
    }
}
