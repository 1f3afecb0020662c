/*
 * Click listener that dismisses the given dialog; the DownloadDialogs owner passed in is not
 * stored.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    DialogDismissListener(DownloadDialogs owner, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
