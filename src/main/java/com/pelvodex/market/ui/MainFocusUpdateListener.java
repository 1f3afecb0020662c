/*
 * Receives the list of apps that have updates. When it is non-empty, it notifies the update
 * receiver with tag 1 and broadcasts the app count with tag 0. A null or empty list sends nothing.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.bussiness.api.ListCallback;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.util.receiver.CheckUpdateReceiver;

import java.util.List;

class MainFocusUpdateListener implements ListCallback {
	final MainFocusFragment fragment;
	MainFocusUpdateListener(MainFocusFragment fragment) {
		this.fragment = fragment;
	}

	private void sendCheckUpdate(Context context, List<MyAppInfo> appList, int tag) {
		CheckUpdateReceiver.notifyUpdates(context, appList, tag);
	}

	@Override
	public void onResult(List<MyAppInfo> list, boolean mobileNet) {
		if (list != null && list.size() > 0) {
			sendCheckUpdate(fragment.getMyActivity(), list, 1);
			Intent intent = new Intent("mmy_app_list_update");
			intent.putExtra("tag", 0);
			intent.putExtra("appNum", list.size());
			// The broadcast goes through the static MainFocusFragment.appContext, not the
			// fragment's activity used for the update notice.
			MainFocusFragment.appContext.sendBroadcast(intent);
		}
	}
	
}
