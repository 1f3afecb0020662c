/*
 * Press handler for a bottom-bar button, following the same steps as AppTabClickListener. It logs
 * the entry, pushes tag 103 onto the shared UI stack, and asks the activity to switch to tab index
 * 2.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MainBottomButton;
import com.pelvodex.market.util.FileLogger;

class GameTabClickListener implements MainBottomButton.OnButtonTouchListener {
	final MainFrameActivity activity;

	GameTabClickListener(MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPress(View view) {
        FileLogger.debug("MainFrameActivity", "进入管游戏界面");
        UiStackManager.getInstance().pushTag(103);
        activity.switchTab(2);
	}
}
