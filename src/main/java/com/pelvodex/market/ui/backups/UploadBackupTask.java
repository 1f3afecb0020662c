/*
 * Worker-thread job that creates a new backup from the device. It gathers the installed non-system
 * apps, asks the server for per-package data on them, then uploads a list naming each app with its
 * label and any recommend value. Results go back to the fragment as codes: 7 at start, 1 when
 * either request gets no reply, 8 with the sent payload plus the returned id on success, and 9
 * otherwise.
 */
package com.pelvodex.market.ui.backups;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uploads the current list of user-installed packages to the server and stores the backup.
 */
class UploadBackupTask implements Runnable {
    final CloudBackupFragment fragment;

    UploadBackupTask(CloudBackupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.postMessage(7, null);
        List<ApplicationInfo> packages = fragment.getMyActivity()
                .getPackageManager().getInstalledApplications(0);
        List<ApplicationInfo> myPackages = new ArrayList<ApplicationInfo>();
        String packageList = "";
        // Filter user-installed apps and build the package list string
        for (ApplicationInfo packageInfo : packages) {
            if (CloudBackupFragment.isNonSystemApp(packageInfo)) {
                myPackages.add(packageInfo);
                // Each package is followed by a slash, so packages a.b and c.d give "a.b/c.d/".
                packageList = packageList + packageInfo.packageName + "/";
            }
        }

        JSONObject res = null;
        String resultStr = CloudBackupFragment.httpPost(fragment.getMyActivity(),
                "http://api.market.example/v16/cloudbackup.php", "loadList", packageList);
        if (resultStr != null) {
            try {
                // An unparsable lookup reply is not fatal: res stays null and every app is
                // uploaded without a recommend value.
                res = new JSONObject(resultStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            fragment.postMessage(1, null);
            return;
        }

        // Build JSON array of app entries
        JSONArray jsonArray = new JSONArray();
        for (ApplicationInfo packageInfo : myPackages) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("package", packageInfo.packageName);
                jsonObject.put("name", packageInfo.loadLabel(
                        fragment.getMyActivity().getPackageManager()).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A package missing from the reply makes getString throw JSONException. That skips
            // recommend for the app but still adds its entry; a value of "false" is left out as
            // well.
            if (res != null) {
                try {
                    String content = res.getString(packageInfo.packageName);
                    if (content != null) {
                        JSONObject jb = new JSONObject(content);
                        String recommend = jb.getString("recommend");
                        if (!recommend.equals("false")) {
                            jsonObject.put("recommend", recommend);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            try {
                jsonArray.put(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Build the backup request JSON payload
        JSONObject jsonResult = new JSONObject();
        // The backup's name is the current time in the device's locale format, and backuptype is 1
        // here, while EditBackupListTask sends 2.
        String date = new Date(System.currentTimeMillis()).toLocaleString();
        try {
            jsonResult.put("uid", CloudBackupFragment.userId);
            jsonResult.put("backuptype", 1);
            jsonResult.put("name", date);
            jsonResult.put("backuplist", jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String backupStr = CloudBackupFragment.httpPost(fragment.getMyActivity(),
                "http://api.market.example/v16/cloudbackup.php", "backuplist",
                jsonResult.toString());
        String backupres = null;
        if (backupStr == null) {
            fragment.postMessage(1, null);
        } else {
            try {
                JSONObject addResult = new JSONObject(backupStr);
                backupres = addResult.getString("backupresult");
                // The returned id is copied into the payload, so the object posted with code 8
                // holds both what was sent and the server's id. If the reply has backupresult but
                // no id, the exception comes after backupres is set, so 8 can still be posted
                // without an id.
                jsonResult.put("id", addResult.get("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (backupres != null && backupres.equals("1")) {
                fragment.postMessage(8, jsonResult);
            } else {
                fragment.postMessage(9, null);
            }
        }
    }
}
