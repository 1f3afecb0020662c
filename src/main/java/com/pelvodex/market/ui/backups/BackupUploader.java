/*
 * Uploads the current selection as a cloud backup, running on the thread started by
 * BackupButtonListener. It first posts message 2, then turns every entry of selectedApps into a
 * JSON object with name, package and recommend fields. It wraps them with the user id, backup type
 * 2 and backupName, and sends the result through CloudBackupFragment.httpPost. Exactly one outcome
 * message follows: 0, with networkConnected cleared, when the post returns null; 4 when the
 * reply's backupresult is "1"; otherwise 3.
 */
package com.pelvodex.market.ui.backups;

import com.pelvodex.market.model.MyAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Background worker that uploads the selected apps to the cloud backup server. */
class BackupUploader implements Runnable {
    final BackupButtonListener listener;

    BackupUploader(BackupButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.create.postMessage(2, null);

        JSONArray appsList = new JSONArray();
        for (MyAppInfo instance : listener.create.selectedApps) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name",instance.getAppName());
                jsonObject.put("package",instance.getPackageName());
                // The apk path filled in by InstalledAppsLoader is sent as "recommend". If that
                // path is null, org.json's put drops the key for that app.
                jsonObject.put("recommend", instance.getApkPath());
                appsList.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("uid", CloudBackupFragment.userId);
            postJson.put("backuptype",2);
            postJson.put("name", listener.create.backupName);
            // The app array is sent as its string form, not as a nested JSON array.
            postJson.put("backuplist", appsList.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String uploadResult = CloudBackupFragment.httpPost(listener.create.getMyActivity(),
                "http://api.appstore.example/v16/cloudbackup.php", "backuplist", postJson.toString());
        if (uploadResult == null) {
            listener.create.networkConnected = false;
            listener.create.postMessage(0, null);
        } else {
            String backupResult = null;
            try {
                JSONObject jsonResult = new JSONObject(uploadResult);
                backupResult = jsonResult.getString("backupresult");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A reply that fails to parse, or lacks backupresult, leaves backupResult null and so
            // falls to message 3.
            if (backupResult != null && backupResult.equals("1")) {
                listener.create.postMessage(4, null);
            } else {
                listener.create.postMessage(3, null);
            }
        }
    }
}
