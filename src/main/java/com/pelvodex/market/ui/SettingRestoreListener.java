/*
 * Confirms a restore of default settings. It closes the dialog, reloads settings through the
 * activity, and shows a short toast for success, or for failure if the reload throws.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class SettingRestoreListener implements View.OnClickListener {

    final SettingActivity activity;
    private final Dialog dialog;

    SettingRestoreListener(SettingActivity settingActivity, Dialog dialog) {
        this.activity = settingActivity;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The dialog is dismissed first, so it closes even when the reload fails.
        this.dialog.dismiss();
        try {
            this.activity.reloadSettings();
            Toast.makeText(this.activity, "成功恢复默认设置", 0).show();
        } catch (Exception e) {
            Toast.makeText(this.activity, "恢复默认数据失败", 0).show();
        }
    }
}
