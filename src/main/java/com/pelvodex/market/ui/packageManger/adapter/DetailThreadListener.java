/*
 * Click handler for the popup's detail button: it dismisses the adapter's popup window on the
 * click thread, then starts DetailRunnable on a new thread so searchPackage runs off that thread.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;

import com.pelvodex.market.model.MyAppInfo;

class DetailThreadListener implements View.OnClickListener {
    final OverlayPopupListener owner;
    private final MyAppInfo app;

    DetailThreadListener(OverlayPopupListener owner, MyAppInfo app) {
        this.owner = owner;
        this.app = app;
    }

    @Override
    public void onClick(View paramView) {
        this.owner.adapter.popupWindow.dismiss();
        DetailRunnable localDetailRunnable = new DetailRunnable(this, this.app);
        new Thread(localDetailRunnable).start();
    }
}
