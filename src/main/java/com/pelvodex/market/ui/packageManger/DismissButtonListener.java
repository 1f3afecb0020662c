/*
 * Click listener that dismisses the dialog given to its constructor and calls nothing on the
 * activity it holds.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class DismissButtonListener implements View.OnClickListener {
    private final Dialog dialog;
    final NewUnMpkActivity activity;

    DismissButtonListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
