/*
 * Retry click for the install step: hides the TextView passed in and the error icon, shows the
 * in-progress message and bar, then calls launchInstalledGame with the activity's fromMarket
 * value.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

class StartInstallClickListener implements View.OnClickListener {

    final NewUnMpkActivity activity;
    private final TextView view;

    StartInstallClickListener(NewUnMpkActivity act, TextView v) {
        activity = act;
        view = v;
    }

    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
        activity.installErrorIcon.setVisibility(View.GONE);
        activity.installMessageView.setText(activity.getResources().getString(R.string.mpk_install_ing));
        activity.installBar.setImageResource(R.drawable.bar_ing);
        activity.launchInstalledGame(activity.fromMarket);
    }
}
