package com.pelvodex.market.ui.backups;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.util.DownloadController;
import com.pelvodex.market.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** Background worker that resolves full NewsItem details for recovery apps. */
class RecoveryInfoLoader implements Runnable {
    final CloudBackupAppsRecovery recovery;
    private final List items;

    RecoveryInfoLoader(CloudBackupAppsRecovery recovery, List list) {
        this.recovery = recovery;
        this.items = list;
    }

    @Override
    public void run() {
        recovery.iconInfoMap = new HashMap();
        for (CloudBackupAppsRecovery.RecoverAppInfo app : (List<CloudBackupAppsRecovery.RecoverAppInfo>) items) {
            try {
                String url = "http://api.appstore.example/v18/protocol.php?packagename="
                        + app.iconUrl;
                String result = CloudBackupFragment.postRequest(
                        recovery.getMyActivity(), url, null, null);
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                if (status == 1) {
                    String data = jsonObject.getString("data");
                    List<NewsItem> news = (ArrayList<NewsItem>) JsonParser
                            .parseByType(data.getBytes(), 19);
                    recovery.iconInfoMap.put(app, news.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (items.size() > 0) {
            DownloadController dc = CommonUtil.appSettings;
            List<NewsItem> downloadList = new ArrayList<NewsItem>();
            List<DownloadTask> drList = new ArrayList<DownloadTask>();
            for (CloudBackupAppsRecovery.RecoverAppInfo ap : (List<CloudBackupAppsRecovery.RecoverAppInfo>) items) {
                NewsItem item = (NewsItem) recovery.iconInfoMap.get(ap);
                if (item != null) {
                    item.setCloudRecover(true);
                    downloadList.add(item);
                    drList.add(item.buildDownloadRequest());
                }
            }
            dc.downloadAppsWithCallback(recovery.getMyActivity(), drList,
                    new RecoveryInfoCallback(this, downloadList));
        } else {
            recovery.sendMessage3(3, null);
        }
    }
}
