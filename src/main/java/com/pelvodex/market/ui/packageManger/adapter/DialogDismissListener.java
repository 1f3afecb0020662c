/*
 * Dialog button handler that only dismisses the dialog it was built with; SquareAppAdapter
 * attaches it to the negative button of the root request dialog.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final SquareAppAdapter owner;
    private final Dialog dialog;

    DialogDismissListener(SquareAppAdapter squareAppAdapter, Dialog dialogArg) {
        owner = squareAppAdapter;
        dialog = dialogArg;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
