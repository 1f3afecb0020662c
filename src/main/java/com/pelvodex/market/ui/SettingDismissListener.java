/*
 * Click handler that dismisses the dialog it was built with and leaves every setting unchanged.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;

class SettingDismissListener implements View.OnClickListener {

    final SettingActivity activity;
    private final Dialog dialog;

    SettingDismissListener(SettingActivity settingActivity, Dialog dialog) {
        this.activity = settingActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
