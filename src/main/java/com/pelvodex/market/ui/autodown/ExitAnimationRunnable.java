/*
 * Runnable that triggers the AnimationView's exit animation, letting it be posted or scheduled.
 */
package com.pelvodex.market.ui.autodown;

class ExitAnimationRunnable implements Runnable {
	
	final AnimationView animationView;
	
	ExitAnimationRunnable(AnimationView animationview){
		animationView = animationview;
	}

	@Override
	public void run() {
			animationView.playExitAnimation();
	}
	
}
