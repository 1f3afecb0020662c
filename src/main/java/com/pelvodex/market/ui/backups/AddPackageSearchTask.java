/*
 * Looks up one package name on a remote endpoint and parses the JSON reply. On success it opens
 * ShowAppActivity with the first parsed app record. On failure it sends CloudBackupAdd a message
 * instead. run performs the fetch directly on whatever thread calls it.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.ui.backups.image.HttpDownloader;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Looks up an app by package name for CloudBackupAdd and opens its detail page.
 */
class AddPackageSearchTask implements Runnable {
    private final String packageName;
    private final Activity activity;
    final CloudBackupAdd add;

    AddPackageSearchTask(CloudBackupAdd add, String packageName, Activity activity) {
        this.add = add;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // packageName is appended to the query string exactly as given, with no URL encoding.
            byte[] result = HttpDownloader
                    .fetchBytes("http://api.market.example/v18/protocol.php?packagename="
                            + packageName);
            String resultStr = new String(result);
            Log.i("market", " 包名检索 返回的数据 " + resultStr);
            JSONObject json = new JSONObject(resultStr);
            // Only status 1 counts as success; any other status sends message 14 with argument 2.
            if (json.getInt("status") != 1) {
                add.sendMessage(14, 2);
            } else {
                // The data field is turned back into bytes and parsed with selector 19, and only
                // the first element of the resulting list is used. An empty list throws here and
                // ends in the catch block.
                News news = (News) ((ArrayList) JSONAnalysis
                        .getAnalysisData(json.getString("data").getBytes(), 19)).get(0);
                news.setState(1);
                if (news != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowAppActivity.class);
                    // The record travels as an extra along with its state, which was just set to
                    // 1.
                    intent.putExtra("news", news);
                    intent.putExtra("state", news.getState());
                    activity.startActivityForResult(intent, 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception (network, JSON, cast or index) sends argument 3 rather than 2, so the
            // two failure paths stay distinct.
            add.sendMessage(14, 3);
        }
    }
}
