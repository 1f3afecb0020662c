/*
 * Background save of the edited backup list. Every app not in selectedApps is kept, and the kept
 * list is posted to the cloud backup service with the editbackuplist action. Message 2 is sent
 * first. Afterwards, message 0 means there was no reply, 3 means the reply's backupresult was not
 * 1, and 4 carries an adapter over the kept apps. The page's apps and selection change only on
 * success.
 */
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
        editPage.sendMessage(2,
                null);

        JSONArray appInfoArray = new JSONArray();
        List<CloudBackupEdit.BackupApp> appList = new ArrayList<>();

        // Example: apps [A, B, C] with B selected gives appList [A, C]; the selected entries are
        // the ones removed.
        for (CloudBackupEdit.BackupApp item : editPage.apps) {
            if (!editPage.selectedApps.contains(item)) {
                appList.add(item);
            }
        }

        for (CloudBackupEdit.BackupApp item : appList) {
            try {
                JSONObject jobj = new JSONObject();
                jobj.put("name", item.appName);
                jobj.put("package", item.packageName);
                // appDesc can be null; JSONObject.put with a null value removes the key, so such
                // entries are sent without a recommend field.
                jobj.put("recommend", item.appDesc);
                appInfoArray.put(jobj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        JSONObject backupInfo = new JSONObject();

        try {
            backupInfo.put("uid", CloudBackupFragment.userId);
            backupInfo.put("backuptype", 2); // 备份类型 2备份列表
            backupInfo.put("name", editPage.listName); // 名字
            backupInfo.put("backuplist", appInfoArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The id is put in a separate try, so a failure in the fields above still leaves it on the
        // request.
        try {
            backupInfo.put("id", editPage.listId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String saveResult = null;
        String saveBackupResult = CloudBackupFragment.httpPost(
                editPage.getMyActivity(), "http://xmlso.appmarket.example/v16/cloudbackup.php",
                "editbackuplist", backupInfo.toString());
        // 解析json
        if (saveBackupResult == null) {
            editPage.sendMessage(0,
                    null);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(saveBackupResult);
                // A malformed reply or a missing key leaves saveResult null, which falls through
                // to message 3.
                saveResult = jsonObject.getString("backupresult");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (saveResult != null && saveResult.equals("1")) { // 保存成功

                // A second Looper.prepare on the same thread throws, so this code path needs a
                // thread that has not prepared a Looper yet.
                Looper.prepare();

                CloudBackupEdit.BackupAppAdapter adapter = editPage.new BackupAppAdapter(
                        editPage.getMyActivity(), appList);

                // Because this happens only after a confirmed save, a failed save keeps the
                // selection for another attempt.
                editPage.selectedApps.clear();
                editPage.apps = appList;

                editPage.sendMessage(4,
                        adapter);
            } else {
                editPage.sendMessage(
                        3, null);
            }
        }
    }
}
