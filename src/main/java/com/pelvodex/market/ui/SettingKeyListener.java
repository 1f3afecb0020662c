package com.pelvodex.market.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

class SettingKeyListener implements DialogInterface.OnKeyListener {

    final SettingActivity activity;
    private final int index;
    private final TextView stateText;
    private final ImageView stateIcon;

    SettingKeyListener(SettingActivity settingActivity, int i, TextView textView, ImageView imageView) {
        this.activity = settingActivity;
        this.index = i;
        this.stateText = textView;
        this.stateIcon = imageView;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Any key closes the dialog. Only the back key also turns the item off, and
        // returning false leaves the key to default handling.
        dialogInterface.dismiss();
        if (i == KeyEvent.KEYCODE_BACK) {
            this.activity.itemStates[this.index] = false;
            this.stateText.setText(this.activity.offTextResIds[this.index]);
            this.stateIcon.setImageResource(R.drawable.pelvodex_setting_off);
        }
        return false;
    }
}
