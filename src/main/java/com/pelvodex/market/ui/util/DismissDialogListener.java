/*
 * A button handler that only closes its dialog. showClearConfirm uses it for the cancel button, so
 * nothing gets cleared.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final DownloadDialogs owner;
    private final Dialog dialog;

    DismissDialogListener(DownloadDialogs owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
