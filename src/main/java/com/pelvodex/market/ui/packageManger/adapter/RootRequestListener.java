/*
 * Confirm button of the batch-move root prompt, holding the cache operator and the app chosen when
 * the dialog was built. It dismisses first, then branches on whether the device is rooted.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.PreferenceStore;
import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.MyAppInfo;

/**
 * root提示框监听   批量移动
 * */
class RootRequestListener implements View.OnClickListener {

    private final Dialog dialog;
    private final CacheManager apkOperator;
    private final MyAppInfo appItem;
    final PackageSearchAdapter adapter;

    RootRequestListener(PackageSearchAdapter adapter,Dialog dialog,CacheManager apkOperator,MyAppInfo itemApp) {
        this.adapter=adapter;
        this.dialog = dialog;
        this.apkOperator=apkOperator;
        this.appItem=itemApp;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        //重新获取系统的Root权限
        if(DeviceInfoFactory.create(adapter.context).isRooted()){
            // On success, both root flags are set true and committed in one go, matching
            // RootGrantListener.
            PreferenceStore preference=PreferenceStore.getInstance(adapter.context);
            preference.putBoolean2("isOpenRoot", true);
            preference.putBoolean2("isAutoInstall", true);
            preference.commit2();
            Toast.makeText(adapter.context, "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(adapter.context, adapter.context.getResources().getString(
                    R.string.get_root_fail), Toast.LENGTH_LONG).show();
            // Without root, the failure toast is shown, then the operator's deleteFile is called
            // with the app's package name.
            apkOperator.deleteFile(adapter.context, appItem.getPackageName());
        }
    }

}
