/*
 * Worker-thread job that saves an edited backup list. It sends the entries already in the list
 * plus the newly selected apps to the server as one list, and on success moves those apps from the
 * pool of addable apps into the list's entries. Progress and outcome go to the add screen as
 * codes: 2 at start, 0 with no reply, 4 with a fresh adapter on success and 3 otherwise. It also
 * tells the edit screen, through its static instance when set, that the list changed.
 */
package com.pelvodex.market.ui.backups;

import com.pelvodex.market.model.MyAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the backup list with the selected apps to the server and moves the selected apps to the itemList.
 */
class EditBackupListTask implements Runnable {
    final CloudBackupAdd add;

    EditBackupListTask(CloudBackupAdd add) {
        this.add = add;
    }

    @Override
    public void run() {
        add.sendMessage(2, null);
        JSONArray jsonArray = new JSONArray();

        // Entries are only serialized when at least one app is selected; with none, backuplist is
        // sent as the empty array "[]".
        if (add.selectedApps != null && add.selectedApps.size() > 0) {
            // Existing entries are written with the same field-to-key mapping FetchBackupListTask
            // reads them with: packageName goes out as name, iconUrl as package and version as
            // recommend.
            for (CloudBackupAdd.BackupAppEntry info : add.backupEntries) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", info.packageName);
                    jsonObject.put("package", info.iconUrl);
                    jsonObject.put("recommend", info.version);
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // New apps send their app name, package name and apk path, and FetchBackupListTask
            // stores the server's recommend value in that apk path.
            for (MyAppInfo info : add.selectedApps) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("name", info.getAppName());
                    jsonObject.put("package", info.getPackageName());
                    jsonObject.put("recommend", info.getApkPath());
                    jsonArray.put(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("uid", CloudBackupFragment.userId);
            jsonResult.put("backuptype", 2);
            jsonResult.put("name", add.backupListName);
            jsonResult.put("backuplist", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // id is put in its own try so it is still added when one of the puts above threw.
        try {
            jsonResult.put("id", add.backupId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String backupStr = CloudBackupFragment.httpPost(add.getMyActivity(),
                "http://api.market.example/v16/cloudbackup.php",
                "editbackuplist", jsonResult.toString());
        String backupres = null;
        if (backupStr == null) {
            add.sendMessage(0, null);
            return;
        }
        try {
            JSONObject addResult = new JSONObject(backupStr);
            backupres = addResult.getString("backupresult");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (backupres != null && backupres.equals("1")) {
            // Each saved app leaves allApps and becomes an entry with the same field mapping as
            // above, so a later save serializes it the same way; the title carries the sid set by
            // FetchBackupListTask.
            for (MyAppInfo info : add.selectedApps) {
                add.allApps.remove(info);
                CloudBackupAdd.BackupAppEntry newItem = add.new BackupAppEntry();
                newItem.appName = info.getTitle();
                newItem.packageName = info.getAppName();
                newItem.iconUrl = info.getPackageName();
                newItem.version = info.apkPath;
                add.backupEntries.add(newItem);
            }
            // Clearing the selection after the move keeps a second save from sending these apps
            // once as entries and again as selections.
            add.selectedApps.clear();
            if (CloudBackupEdit.instance != null) {
                CloudBackupEdit.instance.backupListChanged();
            }
            // The new adapter covers only the reduced allApps and is handed over with code 4, so
            // the saved apps drop out of the choose list.
            CloudBackupAdd.BackupAppAdapter appListAdapter = add.new BackupAppAdapter(
                    add.getMyActivity(), add.allApps);
            add.sendMessage(4, appListAdapter);
        } else {
            add.sendMessage(3, null);
        }
    }
}
