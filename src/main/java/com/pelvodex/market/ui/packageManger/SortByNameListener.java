/*
 * Click listener for the sort-by-name entry. It closes the popup, sorts systemApps through
 * appManager, and attaches a new adapter over that list to the system page before calling
 * showOption(null).
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

import com.pelvodex.market.ui.packageManger.adapter.SystemInstalledAppDapter;

/**
 * 排序方式弹出窗口中"按名称排序"菜单项的点击监听类。收起窗口，然后把数据排序，适配到列表并刷新。
 */
class SortByNameListener implements android.view.View.OnClickListener {
	
	final PageMenuItemListener owner;
	
	SortByNameListener(PageMenuItemListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.activity.popupWindow.dismiss();
		// The window closes first, so an absent or empty list still dismisses the popup and then
		// returns without sorting.
		if (MovePKActivity.systemApps == null || MovePKActivity.systemApps.size() == 0) {
			return;
		}
		owner.activity.appManager.sortByName(MovePKActivity.systemApps);
		
		// 重新设置适配器并刷新列表
		MovePKActivity.systemAdapter = new SystemInstalledAppDapter(owner.activity.getMyActivity(), MovePKActivity.systemApps);
		MovePKActivity.systemPage.systemAppList.setAdapter(MovePKActivity.systemAdapter);
		
		owner.activity.showOption(null);
	}
	
}
