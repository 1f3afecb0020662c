/*
 * Builds the create screen's list of non-system installed apps, sends all their package names to
 * the server in one post, and sets each app's apk path from the reply. It ends by posting message
 * 1 with a new AppListAdapter. Both backupApps and selectedApps are replaced with fresh lists at
 * the start, so earlier selections are dropped.
 */
package com.pelvodex.market.ui.backups;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.pelvodex.market.model.MyAppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** Background worker that loads installed apps and their recommendation info from the server. */
class InstalledAppsLoader implements Runnable {
    final CloudBackupCreate create;

    InstalledAppsLoader(CloudBackupCreate create) {
        this.create = create;
    }

    @Override
    public void run() {
        List<ApplicationInfo> packages = create.getMyActivity().getPackageManager().getInstalledApplications(0);
        create.backupApps = new ArrayList<MyAppInfo>();
        create.selectedApps = new ArrayList<MyAppInfo>();
        // Package names are joined with a trailing slash each. For example, two apps give
        // "a.b/c.d/".
        String packagesLists = "";
        for (ApplicationInfo pinfo : packages) {
            if (CloudBackupFragment.isNonSystemApp(pinfo)) {
                packagesLists += pinfo.packageName + "/";
                MyAppInfo myAppInfo = new MyAppInfo();
                myAppInfo.setPackageName(pinfo.packageName);
                myAppInfo.setAppName(pinfo.loadLabel(create.getMyActivity()
                        .getPackageManager()).toString());
                create.backupApps.add(myAppInfo);
            }
        }

        String result = CloudBackupFragment.httpPost(create.getMyActivity(),
                "http://api.appstore.example/v16/cloudbackup.php", "loadList", packagesLists);
        JSONObject jsonObject = null;
        if (result != null) {
            try {
                jsonObject = new JSONObject(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A null reply posts message 0 but does not stop the run. jsonObject stays null, so
            // every app ends with a null apk path and the adapter is still posted.
            create.networkConnected = false;
            create.postMessage(0, null);
        }

        for (MyAppInfo app : create.backupApps) {
            String appid = null;
            String apkPath = null;
            if (jsonObject != null) {
                try {
                    // getString throws JSONException when the reply has no entry for this package.
                    // That is caught here and leaves appid null.
                    String appinfo = jsonObject.getString(app.getPackageName());
                    if (appinfo != null) {
                        JSONObject jsonObjectapp = new JSONObject(appinfo);
                        appid = jsonObjectapp.getString("appid");
                        apkPath = jsonObjectapp.getString("recommend");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // An app keeps an apk path only when both appid and recommend are present and
            // recommend is not the literal text "false". For example, recommend "false" gives
            // null.
            if (appid == null || apkPath == null || apkPath.equals("false")) {
                app.setApkPath(null);
            } else {
                app.setApkPath(apkPath);
            }
        }
        // Gives this worker thread a Looper before the adapter is built on it. Looper.prepare
        // throws if the thread already has one, so it runs once per thread.
        Looper.prepare();
        CloudBackupCreate.AppListAdapter adapter = create.new AppListAdapter(
                create.getMyActivity(), create.backupApps);
        create.postMessage(1, adapter);
    }
}
