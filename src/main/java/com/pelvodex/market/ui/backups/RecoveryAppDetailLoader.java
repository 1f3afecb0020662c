/*
 * Loads the store's detail record for one recovery item and opens ShowAppActivity with it. The
 * item's iconUrl field is used as the package name, both for the query and for the installed
 * check. Parsing needs status 1 and a data payload that JSONAnalysis turns into a list of News. A
 * non-1 status sends 14 with argument 2 to the recovery screen; any exception sends 14 with
 * argument 3.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.ui.backups.image.HttpDownloader;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** Background worker that loads app detail for recovery click. */
class RecoveryAppDetailLoader implements Runnable {
    /**
     * Used only to report failures through sendMessage.
     */
    final CloudBackupAppsRecovery recovery;
    private final CloudBackupAppsRecovery.RecoverAppInfo item;
    private final Activity activity;

    RecoveryAppDetailLoader(CloudBackupAppsRecovery recovery,
            CloudBackupAppsRecovery.RecoverAppInfo item, Activity activity) {
        this.recovery = recovery;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            String url = "http://api.appstore.example/v18/protocol.php?packagename="
                    + item.iconUrl;
            // This is a blocking fetch inside run(), so this is started on a worker thread.
            byte[] data = HttpDownloader.fetchBytes(url);
            String result = new String(data);
            Log.i("appstore", " \u5305\u540d\u68c0\u7d22 \u8fd4\u56de\u7684\u6570\u636e " + result);
            JSONObject jsonObject = new JSONObject(result);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                String resultData = jsonObject.getString("data");
                List<News> news = (List<News>) JSONAnalysis
                        .getAnalysisData(resultData.getBytes(), 19);
                PackageInfo packageInfin = null;
                try {
                    // PackageManager throws when the package is not installed. The catch leaves
                    // packageInfin null, which marks the app as absent.
                    packageInfin = activity.getPackageManager().getPackageInfo(
                            item.iconUrl, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The installed check picks the state shown on the detail screen: 1 when the
                // package is on the device, 6 when it is not.
                if (packageInfin != null) {
                    // An empty parsed list makes get(0) throw here, and the outer catch sends
                    // 14/3.
                    news.get(0).setState(1);
                } else {
                    news.get(0).setState(6);
                }
                News firstNews = news.get(0);
                if (firstNews != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ShowAppActivity.class);
                    intent.putExtra("news", firstNews);
                    intent.putExtra("state", firstNews.getState());
                    activity.startActivityForResult(intent, 0);
                }
            } else {
                recovery.sendMessage(14, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            recovery.sendMessage(14, 3);
        }
    }
}
