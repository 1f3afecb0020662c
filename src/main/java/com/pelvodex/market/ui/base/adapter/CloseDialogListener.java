/*
 * Click handler that dismisses the dialog passed to its constructor, whatever view was clicked.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    CloseDialogListener( Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
