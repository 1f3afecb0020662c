/*
 * Click handler that ends the EggMsgSubmitActivity it holds by calling finish, whatever view the
 * click came from.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final EggMsgSubmitActivity activity;


    CancelClickListener(EggMsgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
