/*
 * Closes its dialog, deletes the given file if it is an existing regular file, tells the user by
 * toast, then finishes the activity.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

import java.io.File;

class DeleteBrokenPackageListener implements android.view.View.OnClickListener {
    private final File file;
    private final Dialog dialog;
    final NewUnMpkActivity activity;

    DeleteBrokenPackageListener(NewUnMpkActivity act, Dialog d, File f) {
        activity = act;
        dialog = d;
        file = f;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A null, missing or directory path gets the not-found toast instead; finish runs in
        // either case.
        if (file != null && file.exists() && file.isFile()) {
            file.delete();
            activity.toast("已清除损坏的数据包，建议您重新下载");
        } else {
            activity.toast("指定的文件不存在");
        }
        activity.finish();
    }
}
