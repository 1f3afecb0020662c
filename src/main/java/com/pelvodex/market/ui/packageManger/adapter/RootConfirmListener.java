/*
 * Positive-button handler of the root request dialog: it dismisses the dialog first, then has the
 * adapter start a RootCheckTask on a new thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.view.View;

class RootConfirmListener implements View.OnClickListener {
    final SquareAppAdapter owner;
    private final Dialog dialog;

    RootConfirmListener(SquareAppAdapter squareAppAdapter, Dialog dialogArg) {
        owner = squareAppAdapter;
        dialog = dialogArg;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        owner.startRootCheck();
    }
}
