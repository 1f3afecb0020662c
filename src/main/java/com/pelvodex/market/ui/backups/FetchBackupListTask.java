/*
 * Worker-thread job that rebuilds the add screen's data. It downloads the current backup list,
 * collects the installed non-system apps not already in it, looks up server data for each of them,
 * and finally posts an adapter over them with code 1. Along the way it replaces the add screen's
 * checkedMap, backupEntries, selectedApps and allApps, which the other add-screen listeners and
 * tasks then read.
 */
package com.pelvodex.market.ui.backups;

import android.content.pm.ApplicationInfo;
import android.os.Looper;

import com.pelvodex.market.model.MyAppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the current backup list from the server and refreshes the UI.
 */
class FetchBackupListTask implements Runnable {
    private final String packageList;
    final CloudBackupAdd add;

    FetchBackupListTask(CloudBackupAdd add, String packageList) {
        this.add = add;
        this.packageList = packageList;
    }

    @Override
    public void run() {
        String resultStr = CloudBackupFragment.httpPost(add.getMyActivity(),
                "http://api.market.example/v16/cloudbackup.php",
                "getbackuplist", packageList);
        JSONArray json = null;
        // The first reply must be a JSON array; a null or unparsable reply posts 0 and returns
        // before any add-screen field is replaced.
        if (resultStr != null) {
            try {
                json = new JSONArray(resultStr);
            } catch (Exception e) {
                e.printStackTrace();
                add.sendMessage(0, null);
                return;
            }
        } else {
            add.sendMessage(0, null);
            return;
        }
        JSONObject res = null;
        // Fresh collections are assigned even when the reply is an empty array, so a reload drops
        // any earlier selection.
        add.checkedMap = new HashMap<>();
        add.backupEntries = new ArrayList<>();
        add.selectedApps = new ArrayList<>();
        if (json != null && json.length() != 0) {
            for (int i = 0; i < json.length(); i++) {
                // res is reset each pass so an element that fails to parse is not read as the
                // previous one; such an element yields no package and is skipped.
                res = null;
                try {
                    res = new JSONObject(json.get(i).toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                CloudBackupAdd.BackupAppEntry info = add.new BackupAppEntry();
                String packageName = null;

                if (res != null) {
                    try {
                        // The package is read in its own try, so an entry is kept even if other
                        // keys are missing. The other four keys share one try: the first missing
                        // key leaves it, and that field and the ones after it stay null.
                        packageName = res.getString("package");
                        info.iconUrl = packageName;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        info.packageName = res.getString("name");
                        info.version = res.getString("recommend");
                        info.appName = res.getString("sid");
                        info.downloadUrl = res.getString("icon");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only entries with a package are recorded, and checkedMap then marks that package
                // as already in the list.
                if (packageName != null) {
                    add.checkedMap.put(packageName, true);
                    add.backupEntries.add(info);
                }
            }
        }

        add.allApps = new ArrayList<>();
        List<ApplicationInfo> packages = add.getMyActivity().getPackageManager()
                .getInstalledApplications(0);
        // This local packageList shadows the field sent in the first request and collects the
        // candidate packages, each followed by a slash: a.b and c.d give "a.b/c.d/".
        String packageList = "";
        for (ApplicationInfo packageInfo : packages) {
            CloudBackupAdd.BackupAppEntry bitem = add.new BackupAppEntry();
            bitem.iconUrl = packageInfo.packageName;

            // Only non-system apps whose package is not already in the backup list become
            // candidates.
            if (CloudBackupFragment.isNonSystemApp(packageInfo)
                    && !add.checkedMap.containsKey(bitem.iconUrl)) {
                packageList = packageList + packageInfo.packageName + "/";
                MyAppInfo mAppInfo = new MyAppInfo();
                mAppInfo.setPackageName(packageInfo.packageName);
                mAppInfo
                        .setAppName(packageInfo.loadLabel(add.getMyActivity().getPackageManager())
                                .toString());
                add.allApps.add(mAppInfo);
            }
        }
        JSONObject jsonResult = new JSONObject();
        try {
            jsonResult.put("packageList", packageList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        res = null;
        // A null reply posts code 0 but the run goes on with res null, so each candidate below
        // gets a null title and apk path and code 1 is still posted.
        resultStr = CloudBackupFragment.httpPost(add.getMyActivity(),
                "http://api.market.example/v16/cloudbackup.php", "loadList", packageList);
        if (resultStr != null) {
            try {
                res = new JSONObject(resultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            add.sendMessage(0, null);
        }

        for (MyAppInfo bitem : add.allApps) {
            String sid = null;
            String recommend = null;
            if (res != null) {
                try {
                    // A package absent from the reply makes getString throw; the catch leaves sid
                    // and recommend null for that app only.
                    String recommendStr = res.getString(bitem.getPackageName());
                    if (recommendStr != null) {
                        JSONObject jb = new JSONObject(recommendStr);
                        sid = jb.getString("appid");
                        recommend = jb.getString("recommend");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An app gets the reply's appid as title and its recommend value as apk path only when
            // both are present and recommend is not "false"; otherwise both are cleared.
            if (sid == null || recommend == null || recommend.equals("false")) {
                bitem.setTitle((String) null);
                bitem.setApkPath(null);
            } else {
                bitem.setTitle(sid);
                bitem.setApkPath(recommend);
            }
        }

        // Looper.prepare gives this worker thread a Looper before the adapter is created. It
        // throws if the thread already has one, so this run must not repeat on the same thread.
        Looper.prepare();
        CloudBackupAdd.BackupAppAdapter appListAdapter = add.new BackupAppAdapter(
                add.getMyActivity(), add.allApps);
        add.sendMessage(1, appListAdapter);
    }
}
