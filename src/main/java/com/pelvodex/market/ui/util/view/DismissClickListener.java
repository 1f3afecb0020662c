/*
 * Click handler that only dismisses the dialog it was given; the held list view reference plays no
 * part in the click.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PageDownAppListView listView;
    private final Dialog dialog;

    DismissClickListener(PageDownAppListView listView, Dialog dialog) {
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
