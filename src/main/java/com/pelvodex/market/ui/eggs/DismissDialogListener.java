/*
 * Click listener that dismisses the dialog passed to its constructor each time the view it is
 * attached to is clicked.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.view.View;

// 关闭对话框监听器
class DismissDialogListener implements View.OnClickListener {

    final EggAreaFragment fragment;

    private final Dialog dialog;

    DismissDialogListener(EggAreaFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
