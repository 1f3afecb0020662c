/*
 * Animation listener that hides the AnimationView's dialog view only when the animation ends, so
 * it stays visible while animating out.
 */
package com.pelvodex.market.ui.autodown;

import android.view.View;
import android.view.animation.Animation;

class DialogHideListener implements Animation.AnimationListener {
	
	final AnimationView animationView;
	
	DialogHideListener(AnimationView animationview){
		animationView = animationview;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		animationView.dialogView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
