/*
 * Click listener that closes its dialog, asks the device info helper for root access and reports
 * the outcome in a toast; on success it also stores two boolean preferences.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.PreferenceStore;

/**
 * 对话框"获取ROOT权限"按钮的点击监听类。按下后取消对话框，尝试获取ROOT权限，成功时设置相应的偏好值。
 */
class GetRootClickListener implements android.view.View.OnClickListener {
	
	final MovePKActivity activity;
	private final Dialog dialog;
	
	GetRootClickListener(MovePKActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View arg0) {
		dialog.dismiss();
		boolean success = DeviceInfoFactory.create(activity.getMyActivity()).requestRoot();
		if (success) {
			PreferenceStore store = PreferenceStore.getInstance(activity.getMyActivity());
			// Both isOpenRoot and isAutoInstall are set to true, and commit2 is called only after
			// both puts.
			store.putBoolean2("isOpenRoot", true);
			store.putBoolean2("isAutoInstall", true);
			store.commit2();
			Toast.makeText(activity.getMyActivity(), "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
		} else {
			// On failure the message comes from the get_root_fail string resource and is shown for
			// the long toast duration.
			Toast.makeText(activity.getMyActivity(), activity.getMyActivity().getResources().getString(R.string.get_root_fail),
					Toast.LENGTH_LONG).show();
		}
	}
	
}
