/*
 * Closes the fragment's popup window first and then calls the fragment's deleteSelectedApks, so
 * the popup is gone before deletion starts.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

class DismissAndRefreshListener implements View.OnClickListener {
    final LocalApkManageFragment fragment;

    DismissAndRefreshListener(LocalApkManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        fragment.deleteSelectedApks();
    }
}
