/*
 * Handles the popup's restore button. It closes the popup, shows a waiting dialog and starts a
 * RestoreBackupThread for this row's app, created as an inner instance of the menu listener's
 * adapter.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.MoveBackupFragment;
import com.pelvodex.market.ui.util.DialogUtil;

class BuiltinRestoreListener implements View.OnClickListener
{
    final BackupAppMenuListener owner;
    private final MyAppInfo records;

    BuiltinRestoreListener(BackupAppMenuListener owner, MyAppInfo records)
    {
        this.owner = owner;
        this.records = records;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.adapter.popupWindow.dismiss();
        AlertDialog waiting = DialogUtil.createWaitingDialog(this.owner.adapter.getContext(), "正在恢复备份的内置应用");
        BackupAppAdapter.RestoreBackupThread thread = this.owner.adapter.new RestoreBackupThread(this.records, waiting);
        thread.start();
        // The redraw is only scheduled, and it may happen before the restore thread has finished.
        MoveBackupFragment.backupListView.postInvalidate();
    }
}
