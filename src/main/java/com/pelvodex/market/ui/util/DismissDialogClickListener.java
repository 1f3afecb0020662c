/*
 * A button handler that only closes its dialog. showClearDialog uses it for the button of the
 * clearing progress dialog.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {

    final DownloadDialogs owner;
    private final Dialog dialog;

    DismissDialogClickListener(DownloadDialogs owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
