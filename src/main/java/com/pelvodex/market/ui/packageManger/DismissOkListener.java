/*
 * Dismisses the dialog passed at construction whenever clicked; the activity reference plays no
 * part in onClick.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class DismissOkListener implements View.OnClickListener {
    final NewUnMpkActivity activity;
    private final Dialog dialog;

    DismissOkListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
