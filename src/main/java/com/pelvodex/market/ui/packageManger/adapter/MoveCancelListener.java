/*
 * Cancel button of the batch-move root prompt; it only dismisses its dialog.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * 取消监听   批量移动
 * */

class MoveCancelListener implements View.OnClickListener {

    private final Dialog dialog;
    final PackageSearchAdapter adapter;

    MoveCancelListener(PackageSearchAdapter adapter,Dialog dialog) {
        this.adapter=adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
