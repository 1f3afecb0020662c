/*
 * Click handler that only dismisses the dialog passed to it, leaving the activity and any other
 * state untouched.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
    final QrGiftDetailsActivity activity;
    private final Dialog dialog;

    CancelDialogListener(QrGiftDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
