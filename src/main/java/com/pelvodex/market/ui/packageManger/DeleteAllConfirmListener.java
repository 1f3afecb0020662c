/*
 * Closes the fragment's popup menu and opens confirm dialog type 1, whose text asks whether to
 * delete all N packages in the list, with N being apkList's current size.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

class DeleteAllConfirmListener implements View.OnClickListener {
    final LocalApkManageFragment fragment;

    DeleteAllConfirmListener(LocalApkManageFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.popupWindow.dismiss();
        String msg = "确定要删除列表里的全部共" + fragment.apkList.size() + "个安装包吗？";
        fragment.showConfirmDialog(1, msg);
    }
}
