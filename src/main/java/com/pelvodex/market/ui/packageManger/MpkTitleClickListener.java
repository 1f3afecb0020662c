/*
 * Listener for the title bar buttons: position 0 pops the UI stack and broadcasts a jump intent,
 * and any other position becomes the fragment's selected page.
 */
package com.pelvodex.market.ui.packageManger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.TitleViewClickLayout;

/**
 * 标题栏按钮的点击监听类。点击返回时发送跳转广播，否则选中对应的页。
 */
class MpkTitleClickListener implements TitleViewClickLayout.OnButtonClickListener {
	final MpkAppFragment fragment;

	MpkTitleClickListener(MpkAppFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onButtonClick(int position, View v) {
		// 0 表示返回
		if (position == 0) {
			// The tag popped from UiStackManager is sent as jumpType, along with a fixed jumpfrom
			// value and an empty data bundle.
			int tag = UiStackManager.getInstance().popAndGetTag();
			Intent i = new Intent("mmy_choose_jump");
			Bundle b = new Bundle();
			i.putExtra("jumpType", tag);
			i.putExtra("jumpfrom", 778);
			i.putExtra("data", b);
			fragment.getMyActivity().sendBroadcast(i);
		} else {
			fragment.setSelectPostion(position);
		}

	}
}
