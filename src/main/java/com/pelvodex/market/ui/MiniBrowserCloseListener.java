/*
 * When the bound view is clicked, finishes the mini browser activity with no other check or saved
 * state.
 */
package com.pelvodex.market.ui;

import android.view.View;

class MiniBrowserCloseListener implements View.OnClickListener {

    final MiniBrowserActivity activity;

    MiniBrowserCloseListener(MiniBrowserActivity miniBrowserActivity) {
        this.activity = miniBrowserActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.finish();
    }
}
