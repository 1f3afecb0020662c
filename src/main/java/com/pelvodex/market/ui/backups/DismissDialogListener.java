/*
 * Closes the dialog supplied at construction when clicked; the stored edit screen is not touched.
 */
package com.pelvodex.market.ui.backups;

import android.app.Dialog;
import android.view.View;

/**
 * OnClickListener that dismisses a dialog.
 */
class DismissDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    final CloudBackupEdit edit;

    DismissDialogListener(CloudBackupEdit edit, Dialog dialog) {
        this.edit = edit;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
