/*
 * Handles the backup button in an app's popup. It closes the popup, shows a waiting dialog and
 * hands the work to a background BackupAppBackupTask, so onClick returns at once.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogUtil;

class BackupAppBackupListener implements View.OnClickListener
{
    private final MyAppInfo records;
    final AppPopupClickListener holder;

    BackupAppBackupListener(AppPopupClickListener holder, MyAppInfo records)
    {
        this.holder = holder;
        this.records = records;
    }

    @Override
    public void onClick(View v)
    {
        this.holder.adapter.popupWindow.dismiss();
        AlertDialog waiting = DialogUtil.createWaitingDialog(this.holder.adapter.context, this.holder.adapter.context.getString(R.string.dialog_content_backup));
        // The dialog is passed into the task, which hands it to the runnables it posts back to the
        // handler.
        BackupAppBackupTask task = new BackupAppBackupTask(this, this.records, waiting);
        task.start();
    }
}
