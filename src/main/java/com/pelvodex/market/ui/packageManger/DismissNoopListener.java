/*
 * Click listener whose onClick dismisses the held dialog and does nothing further with the
 * activity reference.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class DismissNoopListener implements android.view.View.OnClickListener {
    final NewUnMpkActivity activity;
    private final Dialog dialog;

    DismissNoopListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
