package com.pelvodex.market.ui.backups;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SaveBackupListTask implements Runnable {
    final CloudBackupEdit editPage;

    SaveBackupListTask(CloudBackupEdit editPage) {
        this.editPage = editPage;
    }

    @Override
    public void run() {
        editPage.sendMessage5(2,
                null);

        JSONArray appInfoArray = new JSONArray();
        List<CloudBackupEdit.AppItem> appList = new ArrayList<>();

        for (CloudBackupEdit.AppItem item : editPage.appItems) {
            if (!editPage.selectedItems.contains(item)) {
                appList.add(item);
            }
        }

        for (CloudBackupEdit.AppItem item : appList) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("name", item.appName);
                jobj.put("package", item.packageName);
                jobj.put("recommend", item.description);
                appInfoArray.put(jobj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject backupInfo = new JSONObject();

        try {
            backupInfo.put("uid", CloudBackupFragment.uid);
            backupInfo.put("backuptype", 2); // 备份类型 2备份列表
            backupInfo.put("name", editPage.listName); // 名字
            backupInfo.put("backuplist", appInfoArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            backupInfo.put("id", editPage.backupListId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String saveResult = null;
        String saveBackupResult = CloudBackupFragment.postRequest(
                editPage.getMyActivity(), "http://xmlso.appmarket.example/v16/cloudbackup.php",
                "editbackuplist", backupInfo.toString());
        // 解析json
        if (saveBackupResult == null) {
            editPage.sendMessage5(0,
                    null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(saveBackupResult);
                saveResult = jsonObject.getString("backupresult");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (saveResult != null && saveResult.equals("1")) { // 保存成功

                Looper.prepare();

                CloudBackupEdit.AppListAdapter adapter = editPage.new AppListAdapter(
                        editPage.getMyActivity(), appList);

                editPage.selectedItems.clear();
                editPage.appItems = appList;

                editPage.sendMessage5(4,
                        adapter);
            } else {
                editPage.sendMessage5(
                        3, null);
            }
        }
    }
}
