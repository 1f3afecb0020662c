package com.pelvodex.host;

import android.content.Intent;

import com.lzy.okgo.OkGo;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.service.MarkServiceDown;
import com.market.down.util.DownLoaderConfigurationFactory;
import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.dao.db.DatabaseSQLiteDatabase;
import com.pelvodex.market.db.MarketDbHelper;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;
import com.pelvodex.stubserver.TestServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The download service as a new start of the app leaves it, for the tests of the jobs that download.
 * The service's host lists and the download manager are static: each start here throws away what an
 * earlier test of this JVM left in them.
 */
public final class Downloads {

    private Downloads() {
    }

    /**
     * As the splash screen does on a {@link #newStart() new start}: the server's shipped data, the background tasks'
     * result handler bound to the main thread (the screens before ran their requests there), the
     * download service bound and its manager kept.
     */
    public static DownServerManager bound() throws Exception {
        TestServer.reset();
        Class.forName(BackgroundTask.class.getName(), true, BackgroundTask.class.getClassLoader());
        newStart();
        CommonUtil.DownServerManager = DownServerManager.getInstance(RuntimeEnvironment.getApplication(), service());
        return CommonUtil.DownServerManager;
    }

    /**
     * A new start on a phone that has downloaded nothing: no download hosts loaded, no download
     * manager and its listeners, no records in the market's database (downloads, installs, ignored
     * updates), no list-state worker, and OkGo's client without the task wall's (which bypasses the
     * proxy setting). All of them live as long as the process.
     */
    public static void newStart() {
        OkGo.getInstance().setOkHttpClient(new OkHttpClient());
        MarkServiceDown.localHost = new String[0];
        MarkServiceDown.sourceHost = new String[0];
        MarkServiceDown.shortDownHost = new String[0];
        MarkServiceDown.ipHost = new String[0];
        MarkServiceDown.IgnoreHost = new String[0];
        MarkServiceDown.IgnoreMd5 = new String[0];
        DownLoaderConfigurationFactory.configurationMap.clear();
        ReflectionHelpers.setStaticField(DownServerManager.class, "mDownServerManager", null);
        CommonUtil.DownServerManager = null;
        ReflectionHelpers.setStaticField(DatabaseSQLiteDatabase.class, "mDatabaseSQLiteDatabase", null);
        ReflectionHelpers.setStaticField(MarketDbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(UpdateDataStateUtil.class, "updateDataStateUtil", null);
    }

    /**
     * The download service created and handed out by its binder as the market's, once it has loaded
     * its host lists from the server that answers now (after a {@link #newStart()}).
     */
    public static MarkServiceDown service() throws InterruptedException {
        String[] earlierIps = MarkServiceDown.marketIpList;
        MarkServiceDown created = Robolectric.buildService(MarkServiceDown.class).create().get();
        MarkServiceDown service = ((MarkServiceDown.DownServiceBinder) created.onBind(new Intent())).getDownService(1);
        for (int i = 0; i < 100 && (MarkServiceDown.localHost.length == 0 || MarkServiceDown.marketIpList == earlierIps); i++) {
            Thread.sleep(50);
        }
        return service;
    }

    /** The apps of the home list's first page, as the lists parse them. */
    public static List<News> homeApps() throws Exception {
        try (InputStream in = new URL("http://xml.market.example/v19/index.php?page=1").openStream()) {
            return JSONAnalysis.getListData(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
    }

    /**
     * What a download listener hears, named "canceled", "progress", "md5 ok", "md5 failed",
     * "error <code>" and "hijacked".
     */
    public static final class Events implements DownLoadListener {
        private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
        /** The ids of the downloads that passed their MD5 check, in order. */
        public final List<String> verified = new CopyOnWriteArrayList<>();
        /** Each progress report's bytes so far and total. */
        public final List<long[]> progress = new CopyOnWriteArrayList<>();

        /** Waits up to a minute for the first of the events named, skipping others. */
        public String await(String... wanted) throws InterruptedException {
            List<String> names = List.of(wanted);
            for (String e; (e = events.poll(60, TimeUnit.SECONDS)) != null; ) {
                if (names.contains(e.replaceFirst(" -?[0-9]+$", ""))) {
                    return e;
                }
            }
            throw new AssertionError("none of " + names + " came");
        }

        @Override public void onAppDownFirst(Downloader down) { }
        @Override public void onDownCanceled(Downloader down, Task task) { events.add("canceled"); }
        @Override public void onDownStart(Downloader down) { }
        @Override public void onDownProgressChange(Downloader down, int speed, int size, int total) {
            progress.add(new long[] {size, total});
            events.add("progress");
        }
        @Override public void onVerifyMd5(Downloader down) { }
        @Override public void onVerifyMd5Success(Downloader down) {
            verified.add(down.getDownBean().getId());
            events.add("md5 ok");
        }
        @Override public void onVerifyMd5Fail(Downloader down) { events.add("md5 failed"); }
        @Override public void onDownError(Downloader down, int errorCode, int errorThreadIndex) { events.add("error " + errorCode); }
        @Override public void onDownQueueOffer(Task task) { }
        @Override public void onRequestHijacked(Downloader downloader) { events.add("hijacked"); }
        @Override public void onHijackedIsGood(Downloader downloader) { }
        @Override public void onPelvoDexDomainNameCorrection(Downloader downloader, boolean isRunMuMYSP) { }
    }
}
