/*
 * Click handler that finishes the EggMsgSubmitActivity passed to its constructor when the view it
 * is attached to is clicked.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final EggMsgSubmitActivity activity;


    CloseClickListener(EggMsgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
