/*
 * Click handler that only dismisses the dialog it was built with, without touching the fragment's
 * state.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class BackupDialogCloseListener implements View.OnClickListener {
    final MoveBackupFragment fragment;
    private final Dialog dialog;

    BackupDialogCloseListener(MoveBackupFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
