/*
 * Runnable that styles and shows the given layout according to how the activity was opened,
 * checking fromNotification before fromMarket.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;
import android.widget.RelativeLayout;

import com.pelvodex.market.ui.R;

/**
 * 根据打开来源设置布局的任务。
 */
class UpdateLayoutTask implements Runnable {
	
	final NewUnMpkActivity activity;
	private final RelativeLayout layout;
	
	UpdateLayoutTask(NewUnMpkActivity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}
	
	@Override
	public void run() {
		if (activity.fromNotification) {
			// When opened from a notification, the game is launched only if installStep is 3; the
			// layout gets no padding and a white background.
			if (activity.installStep == 3) {
				activity.launchInstalledGame(false);
			}
			
			layout.setPadding(0, 0, 0, 0);
			layout.setBackgroundResource(R.color.text_white);
			layout.setVisibility(View.VISIBLE);
		} else if (activity.fromMarket) {
			// When opened from the market, the layout gets 20-pixel padding on every side, a
			// transparent background and visible bottom buttons, and launchInstalledGame receives
			// true.
			layout.setPadding(20, 20, 20, 20);
			layout.setBackgroundResource(R.color.transparent);
			layout.setVisibility(View.VISIBLE);
			activity.bottomButtonLayout.setVisibility(View.VISIBLE);
			activity.launchInstalledGame(activity.fromMarket);
		} else {
			// In all other cases launchInstalledGame is called with false after the plain white
			// layout is shown.
			layout.setPadding(0, 0, 0, 0);
			layout.setBackgroundResource(R.color.text_white);
			layout.setVisibility(View.VISIBLE);
			activity.launchInstalledGame(false);
		}
	}
}
