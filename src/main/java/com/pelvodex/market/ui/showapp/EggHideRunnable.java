package com.pelvodex.market.ui.showapp;

import android.annotation.SuppressLint;

/**
 * 隐藏彩蛋Runnable
 *
 */
class EggHideRunnable implements Runnable {

	EggHideRunnable(EggTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	final EggTouchListener touchListener;

	@SuppressLint("NewApi")
	public void run() {
		// Runs once the hide animation ends. If a show gesture has set the tag back to "1" meanwhile,
		// the egg stays shown.
		if ("0".equals(touchListener.fragment.tagView.getTag())) {
			touchListener.fragment.tagView.setAlpha(0);
		}
	}
}
