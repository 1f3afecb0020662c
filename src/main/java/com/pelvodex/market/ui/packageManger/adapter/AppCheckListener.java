/*
 * Checkbox click handler for one app row. It keeps the adapter's selectedApps list and its
 * per-position checkedStates map in step with the box. It also drives MovePKActivity's static
 * option views: the SD option is shown when the first app is selected and hidden when the last one
 * is deselected.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.packageManger.MovePKActivity;

class AppCheckListener implements View.OnClickListener {
    final SDInstalledAppDapter owner;
    private final MyAppInfo app;
    private final int position;

    AppCheckListener(SDInstalledAppDapter dapter, MyAppInfo info, int i) {
        owner = dapter;
        app = info;
        position = i;
    }

    @Override
    public void onClick(View view) {
        // A CheckBox toggles itself before its click listener runs, so isChecked() already reports
        // the new state.
        CheckBox checkBox = (CheckBox) view;
        if (checkBox.isChecked()) {
            owner.selectedApps.add(app);
            owner.checkedStates.put(position, true);
            if (owner.selectedApps.size() == 1) {
                MovePKActivity.sdOption.setVisibility(0);
                MovePKActivity.mobileOption.setVisibility(8);
                MovePKActivity.systemOption.setVisibility(8);
            }
        } else {
            owner.selectedApps.remove(app);
            owner.checkedStates.put(position, false);
            if (owner.selectedApps.size() == 0) {
                MovePKActivity.sdOption.setVisibility(8);
            }
        }
    }
}
