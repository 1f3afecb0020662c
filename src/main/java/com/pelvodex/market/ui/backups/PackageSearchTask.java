/*
 * Background lookup of one package name against the market protocol endpoint, opening
 * ShowAppActivity for the first match. The reply is read for an integer status. Status 1 means the
 * data field is decoded by JSONAnalysis as type 19, and its first News item is shown with state 1.
 * Any other status sends message 14 with argument 2 to the edit page, and any exception, such as a
 * download or parse failure, sends 14 with argument 3.
 */
package com.pelvodex.market.ui.backups;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.pelvodex.market.vo.News;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.backups.image.HttpDownloader;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

import java.util.ArrayList;

import org.json.JSONObject;

class PackageSearchTask implements Runnable {
    final CloudBackupEdit editPage;
    private final String packageName;
    private final Activity activity;

    PackageSearchTask(CloudBackupEdit editPage, String packageName, Activity activity) {
        this.editPage = editPage;
        this.packageName = packageName;
        this.activity = activity;
    }

    @Override
    public void run() {
        News newsInfo = null;

        try {
            String url = "http://xmlso.appmarket.example/v18/protocol.php?packagename="
                    + packageName;
            byte[] jsonData = HttpDownloader.fetchBytes(url);
            // The bytes are decoded with the platform default charset.
            String result = new String(jsonData);
            Log.i("appmarket", " 包名检索 返回的数据 " + result);
            JSONObject json = new JSONObject(result);
            int status = json.getInt("status"); // 状态
            if (status == 1) { // 有结果
                jsonData = json.getString("data").getBytes(); // 数据

                ArrayList<News> data = (ArrayList<News>) JSONAnalysis
                        .getAnalysisData(jsonData, 19);
                // An empty result list makes get(0) throw, which lands in the catch and reports
                // argument 3.
                newsInfo = data.get(0);
                newsInfo.setState(1);
            } else {
                editPage.sendMessage(14,
                        2);
            }

            if (newsInfo != null) {
                Intent intent = new Intent();
                intent.setClass(activity, ShowAppActivity.class);
                intent.putExtra("news", newsInfo);
                intent.putExtra("state", newsInfo.getState());
                // The activity is started from this worker thread with request code 0, which is
                // passed back to the activity's onActivityResult.
                activity.startActivityForResult(intent, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            editPage.sendMessage(14,
                    3);
        }
    }
}
