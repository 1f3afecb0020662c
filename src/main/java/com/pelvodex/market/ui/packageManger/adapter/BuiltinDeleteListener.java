/*
 * Handles the popup's delete-backup button. It closes the popup, shows a waiting dialog and starts
 * a DeleteBackupThread for this row's app, created as an inner instance of the menu listener's
 * adapter.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.MoveBackupFragment;
import com.pelvodex.market.ui.util.DialogUtil;

class BuiltinDeleteListener implements View.OnClickListener
{
    final BackupAppMenuListener owner;
    private final MyAppInfo records;

    BuiltinDeleteListener(BackupAppMenuListener owner, MyAppInfo records)
    {
        this.owner = owner;
        this.records = records;
    }

    @Override
    public void onClick(View v)
    {
        this.owner.adapter.popupWindow.dismiss();
        AlertDialog waiting = DialogUtil.createWaitingDialog(this.owner.adapter.getContext(), " 正在删除备份的内置应用");
        BackupAppAdapter.DeleteBackupThread thread = this.owner.adapter.new DeleteBackupThread(this.records, waiting);
        thread.start();
        // postInvalidate only schedules a redraw of the shared backup list view; it does not wait
        // for the thread started above.
        MoveBackupFragment.backupListView.postInvalidate();
    }
}
