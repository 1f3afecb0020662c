/*
 * Tab listener for the title bar: position -1 pops the UI stack and broadcasts a jump intent with
 * the popped tag; any other position is selected and then loaded on the activity.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.TitleViewLayout;

/**
 * 标题栏的点击监听类。点击返回时发送跳转广播，否则选中并载入对应的标签页。
 */
class TitleTabClickListener implements TitleViewLayout.OnTabSelectListener {
	
	final MovePKActivity activity;
	
	TitleTabClickListener(MovePKActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onTabSelected(int postion, View v) {
		// -1 表示返回
		if (postion == -1) {
			// The popped tag becomes jumpType, alongside a fixed jumpfrom value and an empty data
			// bundle.
			int tag = UiStackManager.getInstance().popAndGetTag();
			Intent i = new Intent("mmy_choose_jump");
			Bundle b = new Bundle();
			i.putExtra("jumpType", tag);
			i.putExtra("jumpfrom", 778);
			i.putExtra("data", b);
			activity.getMyActivity().sendBroadcast(i);
		} else {
			// selectTab runs before loadTab on every tab change.
			activity.selectTab(postion);
			activity.loadTab(postion);
		}
	}
	
}
