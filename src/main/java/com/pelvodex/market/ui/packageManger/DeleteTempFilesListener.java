/*
 * Handles confirmation of the temporary-file cleanup dialog: it dismisses the dialog, then removes
 * the app's APK and/or the MPK file according to the two checkboxes, logging a Umeng analytics
 * event for the action and for each kind deleted.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import java.io.File;

class DeleteTempFilesListener implements View.OnClickListener {
    private final Dialog dialog;
    private final CheckBox apkBox;
    private final CheckBox mpkBox;
    private final File mpkFile;
    final NewUnMpkActivity activity;

    DeleteTempFilesListener(NewUnMpkActivity act, Dialog dlg, CheckBox apk, CheckBox mpk,
                            File file) {
        activity = act;
        dialog = dlg;
        apkBox = apk;
        mpkBox = mpk;
        mpkFile = file;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "mpk_delete_temporary_files");
        dialog.dismiss();
        if (apkBox.isChecked()) {
            activity.appHelper.deleteApk(activity, activity.packageName);
            com.umeng.analytics.MobclickAgent.onEvent(activity, "mpk_delete_temporary_files_apk");
        }
        // The MPK is touched only when its box is checked and it is a non-null, existing regular
        // file; a failed delete returns before its event and before onMpkDeleted.
        if (mpkBox.isChecked() && mpkFile != null && mpkFile.exists() && mpkFile.isFile()) {
            if (!mpkFile.delete()) {
                return;
            }
            com.umeng.analytics.MobclickAgent.onEvent(activity, "mpk_delete_temporary_files_mpk");
            activity.onMpkDeleted();
        }
    }
}
