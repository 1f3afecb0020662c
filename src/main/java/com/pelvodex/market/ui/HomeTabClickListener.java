/*
 * Home press handler. It pops the top entry of the shared UI stack, pushes tag 70, shows the
 * activity's default page, and records tab 0 in the static currentTab field.
 */
package com.pelvodex.market.ui;

import android.view.View;

import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MainBottomButton;

class HomeTabClickListener implements MainBottomButton.OnButtonTouchListener {
	final MainFrameActivity activity;

	HomeTabClickListener(MainFrameActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPress(View view) {
		UiStackManager.getInstance().popFromStack();
        UiStackManager.getInstance().pushTag(70);
        activity.showDefaultPage();
        MainFrameActivity.currentTab = 0;
	}
}
