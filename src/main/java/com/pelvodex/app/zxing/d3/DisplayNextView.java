/*
 * Listens for the end of a rotation animation and, depending on the order code it was built with,
 * tells its listener to switch views. KEY_FIRST_INVERSE leads to jumpToSecond() and
 * KEY_SECOND_CLOCKWISE to jumpToFirst().
 */
package com.pelvodex.app.zxing.d3;

import android.app.Activity;
import android.view.animation.Animation;

public class DisplayNextView implements Animation.AnimationListener {
	Activity activity;
	int order;
	Object obj;
	private DisplayNextViewListener listener=null;
	public DisplayNextView(Activity activity,int order,DisplayNextViewListener listener) {
		this.activity = activity;
		this.order = order;
		this.listener=listener;
	}

	public void onAnimationEnd(Animation animation) {
		this.doSomethingOnEnd(order);
	}

	public void doSomethingOnEnd(int order) {
		// Codes 2 and 3 fall to the default branch and trigger nothing.
		switch (order) {
		case Constants.KEY_FIRST_INVERSE:
			(new SwapViews()).run();
			break;
		case Constants.KEY_SECOND_CLOCKWISE:
			(new SwapViews()).run();
			break;
		default:
			break;
		}
	}

	private final class SwapViews implements Runnable {

		/**
		 * run() is called directly rather than posted, so the listener runs on the thread that
		 * delivers the animation callback; the listener must be non-null for the two handled
		 * codes.
		 */
		public void run() {
			switch (DisplayNextView.this.order) {
			case Constants.KEY_FIRST_INVERSE:
				DisplayNextView.this.listener.jumpToSecond();
				break;
			case Constants.KEY_SECOND_CLOCKWISE:
				DisplayNextView.this.listener.jumpToFirst();
				break;
			default:
				break;
			}
		}

	}

	public void onAnimationRepeat(Animation animation) {

	}

	public void onAnimationStart(Animation animation) {

	}
	
	public interface DisplayNextViewListener{
		void jumpToSecond();
		void jumpToFirst();
	}

}
