/*
 * Handles the uninstall button in an app popup. It closes the popup, shows a waiting dialog with
 * the uninstall message and starts a BackupAppUninstallTask, which does the root work off the UI
 * thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogUtil;

class BackupAppUninstallListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final AppPopupClickListener holder;

    BackupAppUninstallListener(AppPopupClickListener holder, MyAppInfo records)
    {
        this.holder = holder;
        this.records = records;
    }

    @Override
    public void onClick(View v)
    {
        this.holder.adapter.popupWindow.dismiss();
        AlertDialog waiting = DialogUtil.createWaitingDialog(this.holder.adapter.context, this.holder.adapter.context.getString(R.string.dialog_content_uninstall));
        // The dialog goes into the task, which passes it on to the runnables it posts back when it
        // finishes.
        BackupAppUninstallTask task = new BackupAppUninstallTask(this, this.records, waiting);
        task.start();
    }
}
