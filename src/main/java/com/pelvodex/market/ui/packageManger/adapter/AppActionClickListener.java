/*
 * Click handler for a popup action: it closes the adapter's popup window, then asks the adapter's
 * app operator to act on this app's package name, passing the warning text along.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class AppActionClickListener implements View.OnClickListener {
    final OverlayPopupListener owner;
    private final MyAppInfo app;

    AppActionClickListener(OverlayPopupListener listener, MyAppInfo info) {
        owner = listener;
        app = info;
    }

    @Override
    public void onClick(View view) {
        owner.adapter.popupWindow.dismiss();
        owner.adapter.appOperator.operateOnPackage(owner.adapter.warningText, app.getPackageName());
    }
}
