/*
 * Click handler that closes the dialog it was given at construction; the click starts no other
 * work.
 */
package com.pelvodex.market.ui.backups;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class DismissListener implements OnClickListener {
    final CloudBackupEdit editPage;
    private final Dialog dialog;

    DismissListener(CloudBackupEdit editPage, Dialog dialog) {
        this.editPage = editPage;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
