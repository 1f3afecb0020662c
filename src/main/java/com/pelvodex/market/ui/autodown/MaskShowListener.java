/*
 * Animation listener that makes the AnimationView's mask view visible at both start and end, so it
 * shows throughout the animation.
 */
package com.pelvodex.market.ui.autodown;

import android.view.View;
import android.view.animation.Animation;

class MaskShowListener implements Animation.AnimationListener {
	
	final AnimationView animationView;
	
	MaskShowListener(AnimationView animationview){
		animationView = animationview;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		animationView.maskView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {
		animationView.maskView.setVisibility(View.VISIBLE);
	}

}
