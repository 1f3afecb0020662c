/*
 * Long-press handler that empties the activity's hiddenView and makes its background transparent,
 * reversing what AppendMessageRunnable adds.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.View;

import com.pelvodex.market.ui.R;

class ClearLongClickListener implements View.OnLongClickListener {
    final EggImgSubmitActivity activity;

    ClearLongClickListener(EggImgSubmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.hiddenView.setText("");
        activity.hiddenView.setBackgroundResource(R.color.transparent);
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
