/*
 * Asks the activity's appHelper to open the app with package name com.pelvodex.market.ui, and only
 * after that call dismisses the dialog.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;

class OpenMarketListener implements android.view.View.OnClickListener {
    private final Dialog dialog;
    final NewUnMpkActivity activity;

    OpenMarketListener(NewUnMpkActivity act, Dialog d) {
        activity = act;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        activity.appHelper.openApp(activity, "com.pelvodex.market.ui");
        dialog.dismiss();
    }
}
