/*
 * Cancel button of the plain root prompt; it only dismisses its dialog.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.view.View;

/**
 * 取消监听
 * */
class NoRootCancelListener implements View.OnClickListener {

    private final Dialog dialog;
    final PackageSearchAdapter adapter;

    NoRootCancelListener(PackageSearchAdapter adapter,Dialog dialog) {
        this.adapter=adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
