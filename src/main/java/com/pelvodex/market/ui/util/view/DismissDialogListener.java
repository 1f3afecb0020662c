/*
 * Click handler for a dialog's cancel button; it dismisses the dialog and takes no other action on
 * the list view.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.view.View;

/**
 * 取消
 *
 */
class DismissDialogListener implements View.OnClickListener {
    final PageDownAppListView listView;
    private final Dialog dialog;

    DismissDialogListener(PageDownAppListView listview, Dialog dialog) {
        listView = listview;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
