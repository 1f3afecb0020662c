/*
 * Loads the store's detail record for one installed app by its package name and opens
 * ShowAppActivity with it. The download and parsing run inside run(), so this is started on a
 * worker thread. The server reply must carry status 1 and a data payload that JSONAnalysis turns
 * into a list of News. A non-1 status posts message 14 with argument 2 back to CloudBackupCreate.
 * Any exception, whether from the network, JSON or an empty list, posts 14 with argument 3
 * instead.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.ui.backups.image.HttpDownloader;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Background worker that loads app detail info for create backup click. */
class BackupAppDetailLoader implements Runnable {
    /**
     * Used only to report failures back to the screen through postMessage.
     */
    final CloudBackupCreate create;
    private final MyAppInfo app;
    private final Activity activity;

    BackupAppDetailLoader(CloudBackupCreate create, MyAppInfo app, Activity activity) {
        this.create = create;
        this.app = app;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String url = "http://api.appstore.example/v18/protocol.php?packagename="
                    + app.getPackageName();
            // This is a blocking fetch on the current thread; the whole response body is read into
            // memory before parsing.
            byte[] data = HttpDownloader.fetchBytes(url);
            String result = new String(data);
            Log.i("appstore", " \u5305\u540d\u68c0\u7d22 \u8fd4\u56de\u7684\u6570\u636e " + result);
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            // Only status 1 counts as success; any other value is reported as code 14/2 without
            // opening a screen.
            if (status == 1) {
                String resultData = jsonObject.getString("data");
                List<News> news = (ArrayList<News>) JSONAnalysis
                        .getAnalysisData(resultData.getBytes(), 19);
                // The first entry is marked with state 1 before launch. If the parsed list is
                // empty, get(0) throws, and the catch below posts 14/3.
                news.get(0).setState(1);
                News firstNews = news.get(0);
                if (firstNews != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowAppActivity.class);
                    intent.putExtra("news", firstNews);
                    intent.putExtra("state", firstNews.getState());
                    // The launch uses request code 0, and the detail screen receives both the News
                    // object and its state as extras.
                    activity.startActivityForResult(intent, 0);
                }
            } else {
                create.postMessage(14, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            create.postMessage(14, 3);
        }
    }
}
