/*
 * Asks the shared UI stack for the next activity tag and broadcasts it as a jump request, so
 * whichever receiver listens for that action does the navigation.
 */
package com.pelvodex.market.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;

class ChineseJumpClickListener implements View.OnClickListener {
	final ChineseFragment fragment;
	ChineseJumpClickListener(ChineseFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onClick(View v) {
		int jumpType = UiStackManager.getInstance().getNextActivityTag();
		Intent intent = new Intent("mmy_choose_jump");
		// The bundle goes out empty; only the jump type and the fixed jumpfrom value 778 carry
		// information.
		Bundle data = new Bundle();
		intent.putExtra("jumpType", jumpType);
		intent.putExtra("jumpfrom", 778);
		intent.putExtra("data", data);
		fragment.getMyActivity().sendBroadcast(intent);
	}
}
