/*
 * Keeps the refresh icon spinning by restarting the stored rotation on the image each time it
 * ends, for as long as the fragment's refreshAnimating is true.
 */
package com.pelvodex.market.ui.eggs;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

// 旋转动画监听器
class SpinAnimationListener implements Animation.AnimationListener {
	final EggUserCenterFragment fragment;

	private final ImageView imageView;

	private final RotateAnimation animation;

	SpinAnimationListener(EggUserCenterFragment fragment,
			ImageView imageView, RotateAnimation animation) {
		this.fragment = fragment;
		this.imageView = imageView;
		this.animation = animation;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// 如果動畫效果仍然繼續，則繼續執行動畫
		if (fragment.refreshAnimating) {
			imageView.startAnimation(this.animation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
