/*
 * Animation listener that, when the watched animation ends, starts a second animation on the
 * AnimationView's content view.
 */
package com.pelvodex.market.ui.autodown;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScaleBackListener implements Animation.AnimationListener {
	
	final AnimationView animationView;
	
	ScaleBackListener(AnimationView animationview){
		animationView = animationview;
	}
	@Override
	public void onAnimationEnd(Animation animation) {
		// Grows the content from 75% to 100% in both axes about its own center over 500 ms, so a
		// view shrunk to 0.75 returns to full size.
		ScaleAnimation scaleAnimation= new ScaleAnimation(0.75f, 1.0f, 0.75f, 1.0f,
	            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setDuration(500);
		animationView.contentView.startAnimation(scaleAnimation);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
