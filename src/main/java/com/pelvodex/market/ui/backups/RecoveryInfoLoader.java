/*
 * Resolves store detail for each recovery item and starts one batch download of all that resolve.
 * Each item's first parsed News is stored in recovery.iconInfoMap, keyed by the item. Resolved
 * entries are then flagged for cloud recovery and their DownBeans are handed to exeListDown, with
 * a RecoveryInfoCallback for the user's answer. When the input is empty or no item resolves,
 * message 3 is sent instead.
 */
package com.pelvodex.market.ui.backups;

import com.market.down.bean.DownBean;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/** Background worker that resolves full News details for recovery apps and queues their downloads. */
class RecoveryInfoLoader implements Runnable {
    final CloudBackupAppsRecovery recovery;
    private final List items;

    RecoveryInfoLoader(CloudBackupAppsRecovery recovery, List list) {
        this.recovery = recovery;
        this.items = list;
    }

    @Override
    public void run() {
        // The map is replaced on every run, so entries from an earlier recovery are dropped.
        recovery.iconInfoMap = new HashMap();
        for (CloudBackupAppsRecovery.RecoverAppInfo app : (List<CloudBackupAppsRecovery.RecoverAppInfo>) items) {
            try {
                String url = "http://api.appstore.example/v18/protocol.php?packagename="
                        + app.iconUrl;
                // Any failure for one item, whether from the request, the JSON or an empty list,
                // is caught below. It only leaves that item out of the map.
                String result = CloudBackupFragment.httpPost(
                        recovery.getMyActivity(), url, null, null);
                JSONObject jsonObject = new JSONObject(result);
                int status = jsonObject.getInt("status");
                // A status other than 1 leaves the item unmapped, so it is not downloaded.
                if (status == 1) {
                    String data = jsonObject.getString("data");
                    List<News> news = (List<News>) JSONAnalysis
                            .getAnalysisData(data.getBytes(), 19);
                    recovery.iconInfoMap.put(app, news.get(0));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (items.size() > 0) {
            List<News> downloadList = new ArrayList<News>();
            List<DownBean> drList = new ArrayList<DownBean>();
            for (CloudBackupAppsRecovery.RecoverAppInfo ap : (List<CloudBackupAppsRecovery.RecoverAppInfo>) items) {
                News item = recovery.iconInfoMap.get(ap);
                // Only items that resolved are queued. For example, three items with one resolved
                // give a one-entry download list.
                if (item != null) {
                    item.setCloudRecover(true);
                    downloadList.add(item);
                    drList.add(item.getDownBean());
                }
            }
            // If nothing resolved, the screen gets message 3, the same as for an empty input list.
            if (drList.isEmpty()) {
                recovery.sendMessage(3, null);
            } else {
                CommonUtil.DownServerManager.exeListDown(recovery.getMyActivity(), drList,
                        new RecoveryInfoCallback(this, downloadList));
            }
        } else {
            recovery.sendMessage(3, null);
        }
    }
}
