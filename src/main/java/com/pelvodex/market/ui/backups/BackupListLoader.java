/*
 * Background job that posts one backup name to the cloud backup service, turns each JSON entry
 * into a BackupApp, and reorders them so that entries with a description come first. The edit page
 * hears back through sendMessage. Code 0 means the reply was null or was not a JSON array. Code 1
 * carries a new adapter built over the page's apps list. The job replaces the page's apps and
 * selectedApps lists, so it works directly on shared page state.
 */
package com.pelvodex.market.ui.backups;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class BackupListLoader implements Runnable {
    final CloudBackupEdit editPage;
    private final String backupName;

    BackupListLoader(CloudBackupEdit editPage, String backupName) {
        this.editPage = editPage;
        this.backupName = backupName;
    }

    @Override
    public void run() {
        // 从网络获取备份列表
        String returnData = CloudBackupFragment.httpPost(
                editPage.getMyActivity(), "http://xmlso.appmarket.example/v16/cloudbackup.php", "getbackuplist",
                backupName);
        // A null reply and an unparseable reply both end the run with message 0, before apps or
        // selectedApps are touched.
        JSONArray jsonData = null;

        // 处理获取到的json数据
        if (returnData != null) {
            try {
                jsonData = new JSONArray(returnData);
            } catch (Exception e) {
                e.printStackTrace();
                editPage.sendMessage(0,
                        null);
                return;
            }
        } else {
            editPage.sendMessage(0,
                    null);
            return;
        }

        // app信息列表
        editPage.apps = new ArrayList<>();
        // The selection is reset together with the list, so any earlier selection is dropped on
        // every successful reload.
        editPage.selectedApps = new ArrayList<>();

        CloudBackupEdit.BackupApp appItem = null;
        JSONObject item = null;

        // 解析json
        if (jsonData != null && jsonData.length() != 0) {
            for (int i = 0; i < jsonData.length(); i++) {
                // An entry is added even when its JSON fails to parse, leaving a BackupApp whose
                // fields keep their defaults.
                appItem = editPage.new BackupApp();
                item = null;
                try {
                    item = new JSONObject(jsonData.get(i).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (item != null) {
                    try {
                        appItem.iconUrl = item.getString("sid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A missing sid makes getString throw, which leaves iconUrl null. Both that
                    // case and a sid of the text false give an entry with no description or icon
                    // key. If a getString call throws partway, the fields read before it stay set.
                    if (appItem.iconUrl == null
                            || appItem.iconUrl.equals("false")) {
                        try {
                            appItem.packageName = item.getString("package"); // 包名
                            appItem.appName = item.getString("name"); // NAME
                            appItem.appDesc = null; // 描述
                            appItem.iconKey = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            appItem.packageName = item.getString("package"); // 包名
                            appItem.appDesc = item.getString("recommend"); // 描述
                            appItem.appName = item.getString("name"); // NAME
                            appItem.iconKey = item.getString("icon");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                editPage.apps.add(appItem);
            }

            // 分类
            List<CloudBackupEdit.BackupApp> itemsWithRecommend = new ArrayList<>();
            List<CloudBackupEdit.BackupApp> itemsWithoutRecommend = new ArrayList<>();

            // This is a stable split: apps [A (no desc), B (desc), C (desc)] become [B, C, A], and
            // order is kept within each group.
            int countRecommended = 0;
            int countOthers = 0;

            for (int i = 0; i < editPage.apps.size(); i++) {
                if (editPage.apps.get(i).appDesc != null) {
                    itemsWithRecommend.add(countRecommended, editPage.apps
                            .get(i));
                    countRecommended++;
                } else {
                    itemsWithoutRecommend
                            .add(countOthers, editPage.apps.get(i));
                    countOthers++;
                }
            }

            // 组合
            for (int i = 0; i < itemsWithRecommend.size(); i++) {
                // Writing back with set keeps the list size. The two groups together hold exactly
                // apps.size() items, so no index runs past the end.
                editPage.apps.set(i, itemsWithRecommend.get(i));
            }

            for (int i = 0; i < itemsWithoutRecommend.size(); i++) {
                editPage.apps.set(itemsWithRecommend.size() + i,
                        itemsWithoutRecommend.get(i));
            }
        }

        // Looper.prepare gives this worker thread a Looper before the adapter is built here. A
        // second call on the same thread throws, so each run needs its own thread.
        Looper.prepare();

        CloudBackupEdit.BackupAppAdapter adapter = editPage.new BackupAppAdapter(
                editPage.getMyActivity(), editPage.apps);

        // An empty reply array also reaches this point, so the page gets an adapter over an empty
        // list.
        editPage.sendMessage(1,
                adapter);
    }
}
