/*
 * Closes the fragment's popup menu and opens confirm dialog type 2, asking whether to delete the
 * packages in the list that are already installed on this device.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

class DeleteInstalledConfirmListener implements View.OnClickListener {
    final LocalApkManageFragment fragment;

    DeleteInstalledConfirmListener(LocalApkManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        String msg = "确定要删除列表里本机当前已安装过的包吗？";
        fragment.showConfirmDialog(2, msg);
    }
}
