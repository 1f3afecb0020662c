/*
 * On click, dismisses the network-error activity's tip popup and then finishes the activity. No
 * request is retried here.
 */
package com.pelvodex.market.ui;

import android.view.View;

class NetworkErrorRetryListener implements View.OnClickListener {

    final NetworkErrorActivity activity;

    NetworkErrorRetryListener(NetworkErrorActivity networkErrorActivity) {
        this.activity = networkErrorActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.tipPopup.dismiss();
        this.activity.finish();
    }
}
