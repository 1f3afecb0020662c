/*
 * Handles a press on the square tab: it logs the entry, pushes tag 105 onto the UI stack and
 * switches to tab 3. Unlike the manage tab, it creates no fragment before switching.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MainBottomButton;
import com.pelvodex.market.util.FileLogger;

class SquareTabClickListener implements MainBottomButton.OnButtonTouchListener {
	final MainFrameActivity activity;

	@Override
	public void onPress(View v) {
		FileLogger.debug("MainFrameActivity", "进入广场界面");
		UiStackManager.getInstance().pushTag(105);
		activity.switchTab(3);
	}

	SquareTabClickListener(MainFrameActivity activity) {
		this.activity = activity;
	}
}
