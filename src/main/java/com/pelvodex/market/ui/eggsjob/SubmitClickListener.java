/*
 * On click, asks the activity to dismiss after 200 ms with true passed, then finishes the activity
 * at once.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final EggImgSubmitActivity activity;


    SubmitClickListener(EggImgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissDelayed(true, 200);
        activity.finish();
    }
}
