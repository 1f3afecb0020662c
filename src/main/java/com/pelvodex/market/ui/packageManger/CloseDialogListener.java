/*
 * Click listener that dismisses the dialog passed to its constructor and takes no other action.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class CloseDialogListener implements View.OnClickListener {
    private final Dialog dialog;
    final NewUnMpkActivity activity;

    CloseDialogListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
