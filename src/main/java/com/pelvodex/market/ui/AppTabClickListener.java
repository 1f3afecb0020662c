/*
 * Press handler for a bottom-bar button. It logs the entry, pushes tag 104 onto the shared
 * UiStackManager stack, and asks the owning activity to switch to tab index 1.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MainBottomButton;
import com.pelvodex.market.util.FileLogger;

class AppTabClickListener implements MainBottomButton.OnButtonTouchListener {
	final MainFrameActivity activity;

	AppTabClickListener(MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPress(View view) {
		FileLogger.debug("MainFrameActivity", "进入应用界面");
        UiStackManager.getInstance().pushTag(104);
        activity.switchTab(1);
	}
}
