/*
 * Click handler for a root prompt dialog. It dismisses the dialog and checks for root. On success
 * it saves isOpenRoot and isAutoInstall as true in PreferenceStore and shows a success toast.
 * Otherwise it shows the get_root_fail string in a long toast.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.PreferenceStore;

class RootRequestClickListener implements View.OnClickListener {
    final MovePKActivity activity;
    private final Dialog dialog;

    RootRequestClickListener(MovePKActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        boolean isOpenRoot = DeviceInfoFactory.create(activity.getMyActivity()).checkRoot();
        // 将用户选择的情况进行保存
        if (isOpenRoot) {
            PreferenceStore store = PreferenceStore.getInstance(activity.getMyActivity());
            store.putBoolean2("isOpenRoot", true);
            store.putBoolean2("isAutoInstall", true);
            // commit2 follows both puts; a failed root check writes no preference.
            store.commit2();
            Toast.makeText(activity.getMyActivity(),
                    "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity.getMyActivity(), activity.getMyActivity()
                            .getResources().getString(R.string.get_root_fail),
                    Toast.LENGTH_LONG).show();
        }
    }
}
