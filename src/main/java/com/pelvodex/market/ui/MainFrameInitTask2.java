/*
 * Pops the top UI stack entry, pushes tag 70, shows the default page and selects tab 0. These are
 * the stack steps of HomeTabClickListener, but this calls selectTab instead of setting currentTab.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.ui.util.UiStackManager;

class MainFrameInitTask2 implements Runnable {
	final MainFrameActivity activity;

	MainFrameInitTask2(MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		UiStackManager.getInstance().popFromStack();
        UiStackManager.getInstance().pushTag(70);
        activity.showDefaultPage();
		activity.selectTab(0);
	}
}
