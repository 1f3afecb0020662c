/*
 * Confirm button of the plain root prompt: it dismisses the dialog, then checks whether the device
 * is rooted. It records the result in preferences or shows a failure message.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;

/**
 * root提示框监听
 * */
class RootGrantListener implements View.OnClickListener {

    private final Dialog dialog;
    final PackageSearchAdapter adapter;

    RootGrantListener(PackageSearchAdapter adapter,Dialog dialog) {
        this.adapter=adapter;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        //重新获取系统的Root权限
        if(DeviceInfoFactory.create(adapter.context).isRooted()){
            // On a rooted device, isOpenRoot and isAutoInstall are both set true and committed
            // together before the success toast.
            PreferenceStore preference=PreferenceStore.getInstance(adapter.context);
            preference.putBoolean2("isOpenRoot", true);
            preference.putBoolean2("isAutoInstall", true);
            preference.commit2();
            Toast.makeText(adapter.context, "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
        }else{
            // Without root, only the failure message is shown and no preference changes.
            Toast.makeText(adapter.context, adapter.context.getResources().getString(
                    R.string.get_root_fail), Toast.LENGTH_LONG).show();
        }

    }
}
