/*
 * Fetches a user's cloud backup list over HTTP, turns each JSON entry into a RecoverAppInfo, and
 * checks each one against the installed packages. It fills the appList, selectedApps, pendingApps
 * and checkedMap fields on the recovery object, then rewrites appList as four groups and hands a
 * new adapter back through sendMessage. A failed fetch or parse sends message code 0 with no
 * payload, and success sends code 1 with the adapter.
 */
package com.pelvodex.market.ui.backups;

import android.content.pm.PackageInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Background worker that loads the apps of a cloud backup and sorts them for display. */
class RecoveryListLoader implements Runnable {
    /**
     * This worker overwrites the recovery object's list and map fields, and that object's
     * sendMessage receives the outcome.
     */
    final CloudBackupAppsRecovery recovery;
    private final String uid;

    RecoveryListLoader(CloudBackupAppsRecovery recovery, String uid) {
        this.recovery = recovery;
        this.uid = uid;
    }

    @Override
    public void run() {
        String result = CloudBackupFragment.httpPost(recovery.getMyActivity(),
                "http://api.appstore.example/v16/cloudbackup.php", "getbackuplist", uid);
        // A null response or a body that is not a JSON array ends the run early with code 0,
        // before any shared field is replaced.
        JSONArray installList = null;
        if (result != null) {
            try {
                installList = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
                recovery.sendMessage(0, null);
                return;
            }
        } else {
            recovery.sendMessage(0, null);
            return;
        }
        recovery.appList = new ArrayList<CloudBackupAppsRecovery.RecoverAppInfo>();
        if (installList != null) {
            for (int i = 0; i < installList.length(); i++) {
                // An entry that throws while parsing is still added, keeping whatever fields were
                // set before the failing key.
                CloudBackupAppsRecovery.RecoverAppInfo recappInfo = recovery.new RecoverAppInfo();
                try {
                    JSONObject jsonObject = new JSONObject(installList.get(i).toString());
                    // The "package" value lands in iconUrl, and iconUrl is the name the install
                    // check below looks up.
                    recappInfo.iconUrl = jsonObject.getString("package");
                    recappInfo.appName = jsonObject.getString("name");
                    recappInfo.appDesc = jsonObject.getString("recommend");
                    recappInfo.downloadUrl = jsonObject.getString("icon");
                    recappInfo.packageName = jsonObject.getString("sid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                recovery.appList.add(recappInfo);
            }
        }

        recovery.selectedApps = new ArrayList<CloudBackupAppsRecovery.RecoverAppInfo>();
        recovery.pendingApps = new ArrayList<CloudBackupAppsRecovery.RecoverAppInfo>();

        List recomuninstalledTempList = new ArrayList<CloudBackupAppsRecovery.RecoverAppInfo>();
        List recominstalledTempList = new ArrayList<CloudBackupAppsRecovery.RecoverAppInfo>();
        List uninstalledTempList = new ArrayList<CloudBackupAppsRecovery.RecoverAppInfo>();
        List recomTempList = new ArrayList<CloudBackupAppsRecovery.RecoverAppInfo>();
        recovery.checkedMap = new HashMap<CloudBackupAppsRecovery.RecoverAppInfo, Boolean>();

        int recomCount = 0;
        int uninstalledCount = 0;
        int recominstalledCount = 0;
        int recomuninstalledCount = 0;

        // Each entry goes to exactly one of four lists: not installed with appDesc (also queued in
        // pendingApps), installed with appDesc, installed without appDesc, or not installed
        // without appDesc. Installed entries start checked in checkedMap and missing ones start
        // unchecked.
        for (int j = 0; j < recovery.appList.size(); j++) {
            PackageInfo packageInfo = null;
            try {
                // getPackageInfo throws when the package is absent, and the catch leaves
                // packageInfo null, which marks the entry as missing.
                packageInfo = recovery.getMyActivity().getPackageManager()
                        .getPackageInfo(recovery.appList.get(j).iconUrl, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (packageInfo == null) {
                recovery.checkedMap.put(recovery.appList.get(j), false);
                if (recovery.appList.get(j).appDesc != null) {
                    // Each counter always equals the size of the one list it indexes, so these
                    // indexed adds append to the end.
                    recomuninstalledTempList.add(recomCount, recovery.appList.get(j));
                    recomCount++;
                    recovery.pendingApps.add(recovery.appList.get(j));
                } else {
                    recomTempList.add(uninstalledCount, recovery.appList.get(j));
                    uninstalledCount++;
                }
            } else if (recovery.appList.get(j).appDesc != null) {
                recovery.checkedMap.put(recovery.appList.get(j), true);
                recominstalledTempList.add(recominstalledCount,
                        recovery.appList.get(j));
                recominstalledCount++;
            } else {
                recovery.checkedMap.put(recovery.appList.get(j), true);
                uninstalledTempList.add(recomuninstalledCount,
                        recovery.appList.get(j));
                recomuninstalledCount++;
            }
        }

        // Reorder: recommended and missing, recommended and installed, other installed, other missing
        for (int j = 0; j < recomuninstalledTempList.size(); j++) {
            // The four list sizes add up to appList's size, so every set index stays in range and
            // each slot is overwritten exactly once. Example: A missing with appDesc, B installed
            // with appDesc, C installed without, D missing without, and E missing with appDesc end
            // up ordered A, E, B, C, D.
            recovery.appList.set(j,
                    (CloudBackupAppsRecovery.RecoverAppInfo) recomuninstalledTempList.get(j));
        }
        for (int j = 0; j < recominstalledTempList.size(); j++) {
            recovery.appList.set(recomuninstalledTempList.size() + j,
                    (CloudBackupAppsRecovery.RecoverAppInfo) recominstalledTempList.get(j));
        }
        for (int j = 0; j < uninstalledTempList.size(); j++) {
            recovery.appList.set(recomuninstalledTempList.size()
                            + recominstalledTempList.size() + j,
                    (CloudBackupAppsRecovery.RecoverAppInfo) uninstalledTempList.get(j));
        }
        for (int j = 0; j < recomTempList.size(); j++) {
            recovery.appList.set(recomuninstalledTempList.size()
                            + recominstalledTempList.size() + uninstalledTempList.size() + j,
                    (CloudBackupAppsRecovery.RecoverAppInfo) recomTempList.get(j));
        }
        // Looper.prepare throws if this thread already has a Looper, so running this worker twice
        // on one thread fails here.
        Looper.prepare();
        recovery.adapter = recovery.new RecoverAppsAdapter(
                recovery.getMyActivity(), recovery.appList);
        // The adapter travels as the message payload alongside code 1, and it is also kept in
        // recovery.adapter.
        recovery.sendMessage(1, recovery.adapter);
    }
}
