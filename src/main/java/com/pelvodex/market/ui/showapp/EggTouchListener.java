/*
 * Counts consecutive touch moves in one vertical direction and, once threshold of them occur,
 * shows or hides the tag view with an animation. The view's tag string, "0" for hidden and "1" for
 * shown, is the state shared with EggHideRunnable. EggHideRunnable clears the alpha only if the
 * tag is still "0" when the hide animation ends.
 */
package com.pelvodex.market.ui.showapp;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.pelvodex.market.ui.R;

/**
 * 彩蛋触摸滑动监听器
 *
 */
class EggTouchListener implements View.OnTouchListener {
	final DetailsFragment fragment;
	// 上次的Y坐标
	float lastY;
	int upCount;
	int downCount;
	/**
	 * Number of consecutive moves needed to toggle the egg; 5 by default.
	 */
	int threshold;

	EggTouchListener(DetailsFragment fragment) {
		this.fragment = fragment;
		lastY = 0;
		upCount = 0;
		downCount = 0;
		threshold = 5;
	}

	@SuppressLint("NewApi")
	private void showEgg() {
		// Does nothing while the tag is null or already "1", so repeated show gestures don't
		// restart the animation.
		if (fragment.tagView.getTag() != null
				&& fragment.tagView.getTag().equals("0")) {
			Animation animation = AnimationUtils.loadAnimation(
					fragment.getActivity(), R.anim.show_app_egg_in);
			fragment.tagView.startAnimation(animation);
			fragment.tagView.setAlpha(1);
			fragment.tagView.setTag("1");
		}
	}

	@SuppressLint("NewApi")
	private void hideEgg() {
		if (fragment.tagView.getTag() != null
				&& fragment.tagView.getTag().equals("1")) {
			Animation animation = AnimationUtils.loadAnimation(
					fragment.getActivity(), R.anim.show_app_egg_out);
			fragment.tagView.startAnimation(animation);
			// The alpha is cleared by EggHideRunnable after the animation's duration, not here, so
			// the view stays visible while the out animation plays.
			fragment.tagView.postDelayed(new EggHideRunnable(this),
					animation.getDuration());
			fragment.tagView.setTag("0");
		}
	}

	@Override
	@SuppressLint("NewApi")
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards every event to the root view first, because returning true below consumes it
		// here.
		fragment.rootView.onTouchEvent(event);
		// 获取手在移动过程中的当前Y坐标
		float currentY = event.getY();
		// Y grows downward, so increasing Y (the finger moving down the screen) counts toward
		// showing, and equal Y changes neither counter. For example, five events at Y 10, 20, 30,
		// 40 and 50 reach upCount 5 and show the egg. With lastY starting at 0, the first event
		// counts as an increase unless it is at Y 0.
		if (currentY > lastY) {
			upCount++;
			downCount = 0;
		} else if (currentY < lastY) {
			downCount++;
			upCount = 0;
		}

		if (downCount >= threshold) {
			downCount = 0;
			hideEgg();
		}

		if (upCount >= threshold) {
			upCount = 0;
			showEgg();
		}

		lastY = currentY;
		return true;
	}
}
