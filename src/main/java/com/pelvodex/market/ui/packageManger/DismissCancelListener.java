/*
 * On click, this listener dismisses its dialog; it makes no call on the stored activity.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class DismissCancelListener implements View.OnClickListener {

    private final Dialog dialog;
    final NewUnMpkActivity activity;

    DismissCancelListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
