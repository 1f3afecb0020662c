/*
 * Click handler that closes the one dialog it was built with; the adapter reference is kept, but
 * the click touches only that dialog.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.app.Dialog;
import android.view.View;

/*
 * **********************
 * 消失对话框
 */
class DismissDialogListener implements View.OnClickListener {

    final EggExchangeAdapter owner;
    private final Dialog dialog;

    DismissDialogListener(EggExchangeAdapter owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
