/*
 * Click listener holding a fragment and a SizedDialog; a click dismisses that dialog and triggers
 * nothing else.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import com.pelvodex.market.ui.util.view.SizedDialog;

class CloseSizedDialogListener implements View.OnClickListener {
    private final SizedDialog dialog;
    final LocalApkManageFragment fragment;

    CloseSizedDialogListener(LocalApkManageFragment frag, SizedDialog dlg) {
        fragment = frag;
        dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
