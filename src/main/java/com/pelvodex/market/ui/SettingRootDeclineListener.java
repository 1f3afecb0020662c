/*
 * Handles declining the root dialog for one settings item. It closes the dialog, marks the item
 * off in itemStates, and shows that item's off label and the off icon.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class SettingRootDeclineListener implements View.OnClickListener {

    final SettingActivity activity;
    private final Dialog dialog;
    private final int index;
    private final TextView stateText;
    private final ImageView stateIcon;

    SettingRootDeclineListener(SettingActivity settingActivity, Dialog dialog, int i, TextView textView, ImageView imageView) {
        this.activity = settingActivity;
        this.dialog = dialog;
        this.index = i;
        this.stateText = textView;
        this.stateIcon = imageView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        // The same index addresses itemStates and offTextResIds, so the two arrays must line up
        // position for position.
        this.activity.itemStates[this.index] = false;
        this.stateText.setText(this.activity.offTextResIds[this.index]);
        this.stateIcon.setImageResource(R.drawable.pelvodex_setting_off);
    }
}
