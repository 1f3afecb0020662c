/*
 * Animation listener that hides the AnimationView's mask view only when the animation ends, so it
 * stays visible while fading out.
 */
package com.pelvodex.market.ui.autodown;

import android.view.View;
import android.view.animation.Animation;

class MaskHideListener implements Animation.AnimationListener {
	
	final AnimationView animationView;
	
	MaskHideListener(AnimationView animationview){
		animationView = animationview;
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		animationView.maskView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

}
