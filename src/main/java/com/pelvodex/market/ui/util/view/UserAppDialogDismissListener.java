/*
 * Click handler that dismisses the dialog it was built with; the clicked view is ignored.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.view.View;

class UserAppDialogDismissListener implements View.OnClickListener {
    final PageUserAppListView outer;
    private final Dialog dialog;

    UserAppDialogDismissListener(PageUserAppListView view,Dialog dialog) {
        this.outer = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
