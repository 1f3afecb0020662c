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
		// Runs once the hide animation ends; the tag is already "0" by then.
		touchListener.fragment.tagView.setAlpha(0);
	}
}
