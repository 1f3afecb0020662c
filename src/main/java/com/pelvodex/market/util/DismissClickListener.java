/*
 * Click listener that dismisses downloadConfirmDialog, the dialog that showSizeWarningDialog
 * builds through ExchangeDialogCreateTask.
 */
package com.pelvodex.market.util;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final EggDialogManager owner;

    DismissClickListener(final EggDialogManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        this.owner.downloadConfirmDialog.dismiss();
    }
}
