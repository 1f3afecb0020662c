/*
 * Retry button for the check step: it resets the check bar to its in-progress image and hides the
 * path, error icon, hint and retry views.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

class RetryStartListener implements View.OnClickListener {

    private final TextView hintView;
    private final TextView retryView;
    final NewUnMpkActivity activity;

    RetryStartListener(NewUnMpkActivity act, TextView hint, TextView retry) {
        activity = act;
        hintView = hint;
        retryView = retry;
    }

    @Override
    public void onClick(View v) {
        activity.checkBar.setImageResource(R.drawable.bar_ing);
        activity.checkPathView.setVisibility(View.GONE);
        activity.checkErrorIcon.setVisibility(View.GONE);
        hintView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        // verifyAndInstall is posted to the handler instead of being called here, so it runs after
        // this click handler has returned.
        activity.handler.post(new RetryStartRunnable(this));
    }
}
