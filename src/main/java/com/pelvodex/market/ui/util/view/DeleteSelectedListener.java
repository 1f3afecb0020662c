/*
 * Handles the confirm button of a delete dialog. It closes the dialog first, then removes each
 * selected app's record through the data manager. When the checkbox is ticked it also deletes that
 * app's downloaded APK. After the loop it sends one broadcast.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.bussiness.service.AppDataManager;
import com.pelvodex.market.util.DownloadPathUtil;

import java.util.List;

/**
 * 删除
 *
 */
class DeleteSelectedListener implements View.OnClickListener {
    final PageDownAppListView listView;
    private final Dialog dialog;
    private final AppDataManager dataManager;
    private final CheckBox deleteFilesBox;
    private final List<AppInfo2> items;

    DeleteSelectedListener(PageDownAppListView listview, Dialog dialog2, List<AppInfo2> items,
                           AppDataManager dataManager, CheckBox deleteFilesBox) {
        this.listView = listview;
        this.dialog = dialog2;
        this.items = items;
        this.dataManager = dataManager;
        this.deleteFilesBox = deleteFilesBox;
    }

    public void onClick(View v) {
        dialog.dismiss();
        // The size is read once before the loop, so the list must not change while items are being
        // deleted.
        int j = items.size();

        for (int i = 0; i < j; i++) {
            AppInfo2 appInfo = items.get(i);
            dataManager.deleteRecord(appInfo);

            // The checkbox is read again for each item. The record is already removed even if the
            // file delete fails, and a failure only shows a toast naming that app.
            if (deleteFilesBox.isChecked()) {
                if (!DownloadPathUtil.getInstance().deleteApkFile(appInfo)) {
                    listView.showToast(appInfo.getName() + " 删除失败");
                }
            }
        }

        // Sent once after every item, whether or not any file delete failed.
        listView.context.sendBroadcast(new Intent("mmy_rest_down_list"));
    }
}
