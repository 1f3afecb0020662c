/*
 * Handles the continue button of the unfinished-download prompt from PendingDownloadTask. It
 * closes the dialog and, if the box is ticked, saves the choice. It then turns each pending
 * NewsItem into a DownloadTask and passes the batch to CommonUtil.appSettings.downloadApps. Last,
 * it broadcasts mmy_choose_jump with jumpType 106 and a choose extra.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.down.model.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class ContinueDownloadListener implements View.OnClickListener {

    final PendingDownloadTask owner;
    private final Dialog dialog;
    private final CheckBox tipCheckBox;
    private final Context context;

    ContinueDownloadListener(PendingDownloadTask owner, Dialog dialog,
                             CheckBox tipCheckBox, Context context) {
        this.owner = owner;
        this.dialog = dialog;
        this.tipCheckBox = tipCheckBox;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        // With the box ticked, the prompt flag goes off and isConnectWifiDown goes on. The next
        // PendingDownloadTask run then skips the dialog and takes its 3-second delayed-resume
        // branch instead.
        if (this.tipCheckBox.isChecked()) {
            this.owner.settings.putBoolean2("isWifiNoFinishDownTip", false)
                    .putBoolean2("isConnectWifiDown", true).commit2();
        }

        // call help download manager
        if (this.owner.pendingList != null && this.owner.pendingList.size() > 0
                && CommonUtil.appSettings != null) {
            // Items are converted in list order, one DownloadTask per NewsItem, so the batch has
            // exactly pendingList.size() entries.
            List<DownloadTask> taskList = new ArrayList<DownloadTask>();
            for (NewsItem item : this.owner.pendingList) {
                taskList.add(item.buildDownloadRequest());
            }
            CommonUtil.appSettings.downloadApps(this.context, taskList);
        }
        Intent chooseJump = new Intent("mmy_choose_jump");
        chooseJump.putExtra("jumpType", 106);
        chooseJump.putExtra("choose", "downlaod");
        this.context.sendBroadcast(chooseJump);
    }
}
