/*
 * Handles a press on the manage tab: it logs the entry, pushes tag 106 onto the UI stack, creates
 * the manage fragment in slot 4 on first use and switches to tab 4.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MainBottomButton;
import com.pelvodex.market.util.FileLogger;

class ManageTabClickListener implements MainBottomButton.OnButtonTouchListener {
	final MainFrameActivity activity;

	@Override
	public void onPress(View v) {
		FileLogger.debug("MainFrameActivity", "进入管理界面");
		UiStackManager.getInstance().pushTag(106);
		// The fragment is created lazily and kept in the array, so later presses reuse the same
		// instance.
		if (activity.fragments[4] == null) {
			activity.fragments[4] = new MainBottomManageFragment();
		}
		activity.switchTab(4);
	}

	ManageTabClickListener(MainFrameActivity activity) {
		this.activity = activity;
	}
}
