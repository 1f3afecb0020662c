/*
 * Click handler that closes the dialog and asks the device-info factory whether root is available.
 * With root, it sets and commits isOpenRoot and isAutoInstall to true and shows a success toast.
 * Otherwise it shows the get_root_fail text and leaves the preferences unchanged.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.PreferenceStore;

class RootPermissionClickListener implements View.OnClickListener {
    final MoveBackupFragment fragment;
    private final Dialog dialog;

    RootPermissionClickListener(MoveBackupFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if(DeviceInfoFactory.create(this.fragment.getMyActivity()).hasRoot()) {
            PreferenceStore preferences = PreferenceStore.getInstance(this.fragment.getMyActivity());
            preferences.putBoolean2("isOpenRoot", true);
            preferences.putBoolean2("isAutoInstall", true);
            preferences.commit2();
            Toast.makeText(this.fragment.getMyActivity(), "您已成功取得ROOT权限", 0).show();
        } else {
            // The raw durations 0 and 1 are Toast.LENGTH_SHORT and Toast.LENGTH_LONG, so the
            // failure message stays up longer.
            Toast.makeText(this.fragment.getMyActivity(), this.fragment.getMyActivity().getResources().getString(R.string.get_root_fail), 1).show();
        }

    }
}
