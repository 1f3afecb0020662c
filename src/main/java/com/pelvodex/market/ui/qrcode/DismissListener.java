/*
 * Click handler whose only action is dismissing the dialog supplied at construction, just as the
 * cancel listener does.
 */
package com.pelvodex.market.ui.qrcode;

import android.app.Dialog;
import android.view.View;

class DismissListener implements View.OnClickListener {
    final QrGiftDetailsActivity activity;
    private final Dialog dialog;

    DismissListener(QrGiftDetailsActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
