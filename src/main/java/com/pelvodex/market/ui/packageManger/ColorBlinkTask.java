/*
 * Runnable that advances the activity's blinkState through a four-step cycle and recolors three
 * text views, so repeated runs show zero, one, two, then three white dots before starting over.
 */
package com.pelvodex.market.ui.packageManger;

import android.graphics.Color;

/**
 * 三个点的闪烁任务。每次执行切换到下一个状态，使三个点依次显示出来。
 */
class ColorBlinkTask implements Runnable {
	
	final DeleteProgressTimerTask holder;
	
	ColorBlinkTask(DeleteProgressTimerTask holder) {
		this.holder = holder;
	}
	
	@Override
	public void run() {
		// The colors match the state being entered: entering 1 hides all three, 2 shows the first,
		// 3 the first two, and 0 all three; any other value changes nothing.
		if (holder.activity.blinkState == 0) {
			holder.activity.blinkState = 1;
			holder.activity.firstText.setTextColor(Color.TRANSPARENT);
			holder.activity.secondText.setTextColor(Color.TRANSPARENT);
			holder.activity.thirdText.setTextColor(Color.TRANSPARENT);
		} else if (holder.activity.blinkState == 1) {
			holder.activity.blinkState = 2;
			holder.activity.firstText.setTextColor(Color.WHITE);
			holder.activity.secondText.setTextColor(Color.TRANSPARENT);
			holder.activity.thirdText.setTextColor(Color.TRANSPARENT);
		} else if (holder.activity.blinkState == 2) {
			holder.activity.blinkState = 3;
			holder.activity.firstText.setTextColor(Color.WHITE);
			holder.activity.secondText.setTextColor(Color.WHITE);
			holder.activity.thirdText.setTextColor(Color.TRANSPARENT);
		} else if (holder.activity.blinkState == 3) {
			holder.activity.blinkState = 0;
			holder.activity.firstText.setTextColor(Color.WHITE);
			holder.activity.secondText.setTextColor(Color.WHITE);
			holder.activity.thirdText.setTextColor(Color.WHITE);
		}
	}
	
}
