/*
 * Confirm handler that closes the prompt and opens a waiting dialog with the backup-deletion text.
 * It stores that dialog in pendingDialog and starts the fragment's DeleteBackupThread with it.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DialogUtil;

class BackupDeleteConfirmListener implements View.OnClickListener {
    final MoveBackupFragment fragment;
    private final Dialog dialog;

    BackupDeleteConfirmListener(MoveBackupFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        this.fragment.pendingDialog = DialogUtil.createWaitingDialog(this.fragment.getMyActivity(), this.fragment.getString(R.string.dialog_content_backup_delete));
        // DeleteBackupThread is an inner class of the fragment, which is why it is created with
        // this.fragment.new.
        this.fragment.new DeleteBackupThread(this.fragment.pendingDialog).start();
    }
}
