/*
 * Closes the dialog passed in at construction when its view is clicked; the fragment is kept but
 * onClick does nothing else.
 */
package com.pelvodex.market.ui.backups;

import android.app.Dialog;
import android.view.View;

/**
 * OnClickListener that dismisses the dialog.
 */
class CancelDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    final CloudBackupFragment fragment;

    CancelDialogListener(CloudBackupFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
