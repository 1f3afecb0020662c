/*
 * Shows a logo with a spinning ring. The view inflates its layout into itself, sets the logo image
 * and starts rotating the ring at once. Depending on a JSONAnalysis.SDK_VERSION test, the rotation
 * either repeats by itself or restarts itself from an end listener while looper is set.
 * setVisibility ties both to visibility: showing restarts the rotation, and hiding cancels it or
 * clears looper using the same version test.
 */
package com.pelvodex.market.ui.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;

public class Loading extends RelativeLayout
{
	private ImageView logo = null;
	private ImageView circle = null;
	/**
	 * Read by the end listener in startAnimation; setVisibility clears it on the below-8 branch so
	 * the manual restart cycle stops.
	 */
	boolean looper = true;

	public Loading(Context context){
		super(context);
		initView(context);
	}

	public Loading(Context context,AttributeSet attrs){
		super(context,attrs);
		initView(context);
	}

	public Loading(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		initView(context);
	}

	private void initView(Context context){
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with this as root attaches the layout's children directly to this view, so the
		// findViewById calls below find them.
		inflater.inflate(R.layout.loading,this);

		((ImageView) this.findViewById(R.id.iv_logo)).setImageResource(R.drawable.loading_logo);

		circle = (ImageView) this.findViewById(R.id.iv_loading_circle);

		if(JSONAnalysis.SDK_VERSION >= 8){
			startUpdateAnimation(circle);
		} else{
			startAnimation(circle);
		}
	}

	@SuppressLint("NewApi")
	private void startUpdateAnimation(ImageView imageView){
		looper = true;
		// 0 to 3600 degrees is ten turns about the image's centre; over 6000 ms that is 600 ms per
		// turn at constant speed.
		RotateAnimation rotateAnimation = new RotateAnimation(0,3600,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(6000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		imageView.startAnimation(rotateAnimation);
	}

	// Older platforms: restart the rotation manually each time it ends while looper is set
	private void startAnimation(final ImageView imageView){
		looper = true;
		final RotateAnimation rotateAnimation = new RotateAnimation(0,3600,Animation.RELATIVE_TO_SELF,0.5f,
				Animation.RELATIVE_TO_SELF,0.5f);
		rotateAnimation.setDuration(6000);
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

	@Override
	public void setVisibility(int visibility)
	{
		if(visibility == View.VISIBLE) {
			// Animations created in this class never enable fill, so for them this test is true
			// and each VISIBLE call starts a fresh rotation; one is also started when none is
			// attached.
			if(circle.getAnimation() == null || !circle.getAnimation().isFillEnabled()){
				startUpdateAnimation(circle);
			}
		}else{
			// Hiding stops the rotation the way the constructor started it: cancel the
			// self-repeating animation, or let the manual loop end by clearing looper.
			if(JSONAnalysis.SDK_VERSION >= 8){
				Animation animation = circle.getAnimation();
				if(animation != null){
					animation.cancel();
				}
			}else{
				looper = false;
			}
		}
		super.setVisibility(visibility);
	}

}
