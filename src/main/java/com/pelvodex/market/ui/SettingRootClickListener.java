/*
 * Handles acceptance of the root-permission dialog for one settings item. It stores the device
 * info factory's hasUpdate result as the item's state and sets the isRoot preference to true. It
 * then shows the item as on, or as off along with the failure string.
 */
package com.pelvodex.market.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.util.PreferenceStore;

class SettingRootClickListener implements View.OnClickListener {

    final SettingActivity activity;
    private final Dialog dialog;
    private final int index;
    private final TextView stateText;
    private final ImageView stateIcon;

    SettingRootClickListener(SettingActivity settingActivity, Dialog dialog, int i, TextView textView, ImageView imageView) {
        this.activity = settingActivity;
        this.dialog = dialog;
        this.index = i;
        this.stateText = textView;
        this.stateIcon = imageView;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.dialog.dismiss();
        // itemStates is indexed by the item's position, and the same index picks the item's
        // off-text resource below.
        this.activity.itemStates[this.index] = DeviceInfoFactory.create(this.activity).hasUpdate();
        this.activity.toast("正在申请root权限，如果成功将会变的很强大,若开启失败，请到授权管理器中，手动开启root授权管理");
        PreferenceStore instance = PreferenceStore.getInstance(this.activity);
        // Committing only when the flag is false skips a write when it is already set. The flag
        // ends up true whatever the check returned.
        if (!instance.getBoolean("isRoot", false)) {
            instance.putBoolean("isRoot", true).commit();
        }
        if (this.activity.itemStates[this.index]) {
            this.stateText.setText(R.string.set_on);
            this.stateIcon.setImageResource(R.drawable.pelvodex_setting_on);
            return;
        }
        this.stateText.setText(this.activity.offTextResIds[this.index]);
        this.stateIcon.setImageResource(R.drawable.pelvodex_setting_off);
        this.activity.toastLong(this.activity.getResources().getString(R.string.get_root_fail));
    }
}
