/*
 * Spins the image itself from construction, using a manual restart loop at ten turns every 5000
 * ms. setVisibility restarts the rotation with a self-repeating animation when the view is shown.
 * When hidden, it cancels the attached animation and clears looper so the manual loop does not
 * start again.
 */
package com.pelvodex.market.ui.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingImageView extends ImageView{
	/**
	 * Parsed once, when the class loads, from the platform's API level string.
	 */
	public static final int SDK_VERSION = Integer.parseInt(Build.VERSION.SDK);
	
	/**
	 * Assigned only after the superclass constructor returns, so a setVisibility call made during
	 * that constructor sees null; the null checks in setVisibility cover that case.
	 */
	private ImageView circle= this;
	boolean looper = true;
	
	public LoadingImageView(Context context){
		super(context);
		startAnimation(this);
	}

	public LoadingImageView(Context context, AttributeSet attrs){
		super(context, attrs);
		startAnimation(this);
	}

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		startAnimation(this);
	}

	// Restarts the rotation manually each time it ends while looper is set
	private void startAnimation(final ImageView imageView){
		looper = true;
		// Ten turns about the centre over 5000 ms gives 500 ms per turn; the listener below
		// restarts this same animation object each time it ends.
		final RotateAnimation rotateAnimation = new RotateAnimation(0,3600,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(rotateAnimation);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {


			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(looper){
					imageView.startAnimation(rotateAnimation);
				}
			}
		});
	}
	
	@SuppressLint("NewApi")
	private void startUpdateAnimation(ImageView imageView) {
		looper = true;
		RotateAnimation rotateAnimation = new RotateAnimation(0,3600,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(5000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(rotateAnimation);
	}

	@Override
	public void setVisibility(int visibility)
	{
		if(visibility == View.VISIBLE) {
			// Animations started here never enable fill, so the test is true for them and showing
			// the view replaces the rotation with a self-repeating one.
			if(circle != null && (circle.getAnimation() == null || !circle.getAnimation().isFillEnabled())){
				startUpdateAnimation(circle);
			}
		}else{
			if(SDK_VERSION >= 8){
				// the constructors' rotation restarts itself while looper is set
				looper = false;
				if(circle != null && circle.getAnimation() != null){
					circle.getAnimation().cancel();
				}
			}else{
				looper = false;
			}
		}
		super.setVisibility(visibility);
	}

}
