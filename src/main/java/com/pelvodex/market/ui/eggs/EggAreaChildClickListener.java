/*
 * Handles taps on app rows in the egg area list by opening a screen for the tapped app. Rows keyed
 * "default" are the placeholders EggAreaUpdateTask puts into empty groups, and tapping them opens
 * nothing. In group 1, an app opens JobActivity only while it still has eggs, and logged-out users
 * get the login dialog instead. Rows in any other group open ShowAppActivity.
 */
package com.pelvodex.market.ui.eggs;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.showapp.ShowAppActivity;

/**
 * Description: 区域子项点击事件
 */
class EggAreaChildClickListener implements ExpandableListView.OnChildClickListener {

	final EggAreaFragment fragment;

	EggAreaChildClickListener(EggAreaFragment eggAreaFragment) {
		fragment = eggAreaFragment;
	}

	@Override
	public boolean onChildClick(
			ExpandableListView parent,
			View v,
			int groupPosition,
			int childPosition, long id) {
		AppInfo entity = null;
		try {
			// groups is indexed by group and then by child position, the same lists the adapter
			// was built from.
			entity = fragment.groups.get(groupPosition).get(
					childPosition);
			if (entity == null
					|| entity.getKey() == null
					|| !entity.getKey()
							.equals("default")) {
				if (groupPosition == 1) {
					// Both checks must pass, so an app with eggFlag 1 and eggCount 0 opens
					// nothing.
					if (entity.getEggFlag() == 1 && entity.getEggCount() > 0) {
						UserInfo userInfo = UserInfo.getInstance(fragment.getMyActivity());
						if (!userInfo.getLoginState().equals("1")) {
							Intent intent = new Intent(
									fragment.getMyActivity(),
									EggLoginDialogActivity.class);
							fragment.getMyActivity().startActivity(
									intent);
						} else if (userInfo.getLoginState()
								.equals("1")) {
							Intent intent = new Intent();
							intent.setClass(fragment.getMyActivity(),
									JobActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("news", entity);
							fragment.getMyActivity()
									.startActivityForResult(
											intent,
											0);
						}
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(fragment.getMyActivity(),
							ShowAppActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("news", entity);
					fragment.getMyActivity().startActivityForResult(
							intent,
							0);
				}
			}
		} catch (Exception e) {
			fragment.logError(e);
		}
		// Returning false leaves the click unconsumed, so the list's default child-click handling
		// still runs.
		return false;
	}
}
