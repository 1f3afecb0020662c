/*
 * Lazily created single instance that starts an endless, evenly paced spin on an image view about
 * its center.
 */
package com.pelvodex.market.ui.util.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * 匀速旋转动画
 * 
 */
public class SpinAnimator {

	private static SpinAnimator instance = null;
	
	private SpinAnimator() {
		
	}
	
	public static SpinAnimator getInstance() {
		if (instance == null) {
			instance = new SpinAnimator();
		}
		return instance;
	}
	
	public void startSpin(ImageView refreshIcon) {
		// 创建一个匀速旋转动画
		RotateAnimation animation = new RotateAnimation(3600, 0, 
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Going from 3600 to 0 degrees over 6000 ms gives ten counterclockwise turns, one every
		// 600 ms; infinite repeats restart on a full turn, so the loop looks seamless.
		animation.setDuration(6000);
		
		// 设置匀速旋转
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);

		refreshIcon.startAnimation(animation);
	}
	
}
