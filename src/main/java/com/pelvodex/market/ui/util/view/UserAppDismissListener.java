/*
 * Click handler that closes the given dialog and takes no other action on the user app list view.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.view.View;

class UserAppDismissListener implements View.OnClickListener {
    final PageUserAppListView listView;
    private final Dialog dialog;

    UserAppDismissListener(PageUserAppListView useralistview, Dialog dialog) {
        listView = useralistview;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
