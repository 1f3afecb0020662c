/*
 * Click listener that closes the dialog it was built with, whatever view was clicked.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    /**
     * 对话框
     */
    private final Dialog dialog;

    CancelDialogListener( Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
