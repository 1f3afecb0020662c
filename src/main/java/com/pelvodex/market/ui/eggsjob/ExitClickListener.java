/*
 * Click handler that calls finish on its EggMsgSubmitActivity, closing that screen whenever the
 * attached view receives a click.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;

class ExitClickListener implements View.OnClickListener {

    final EggMsgSubmitActivity activity;


    ExitClickListener(EggMsgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
