/*
 * Stacks three layers in one FrameLayout: the caller's content view, a mask inflated from
 * auto_down_masklayout, and a dialog view on top. It animates them as timed sequences.
 * downdialongIn tilts and shrinks the content, fades the mask in, slides the dialog in, and
 * schedules downdialogOut five seconds later. downdialogOut tilts the content back, fades the mask
 * out, slides the dialog away and hides both. The rotation pivots come from the container's size,
 * so the container must already be laid out.
 */
package com.pelvodex.market.ui.autodown;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import com.pelvodex.market.ui.R;

public class AnimationView extends FrameLayout {
	private View mContainer;
	private View dialog;
	private View masklayout;

	public AnimationView(Context context, View container, View view) {

		super(context);
		mContainer = container;
		dialog = view;
		// The addView order sets the drawing order: content at the bottom, mask in the middle,
		// dialog drawn last on top. The mask and dialog stay GONE until downdialongIn shows them.
		addView(mContainer);
		masklayout = LayoutInflater.from(context).inflate(R.layout.auto_down_masklayout, null);
		addView(masklayout);
		addView(dialog);
		masklayout.setVisibility(View.GONE);
		dialog.setVisibility(View.GONE);

	}

	private Rotate3dAnimation getInRotation(int type, float fromDegrees, float toDegrees, float depthZ, boolean reverse) {
		// The pivot is the container's bottom centre: a 1080 by 1920 view gives (540, 1920).
		// Before layout both sizes read 0, which puts the pivot at the corner.
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight();
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		return rotation;
	}

	private Rotate3dAnimation getOutRotation(int type, float fromDegrees, float toDegrees, float depthZ, boolean reverse) {
		final float centerX = mContainer.getWidth() / 2.0f;
		// Same as getInRotation except the pivot is the top centre, so the in and out tilts turn
		// around opposite edges.
		final float centerY = 0;
		Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
		rotation.setDuration(300);
		rotation.setFillAfter(true);
		return rotation;
	}

	private void setListener() {
		mContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downdialongIn();

			}
		});
		dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				downdialogOut();
			}
		});
	}

	public void downdialongIn() {

		// Timeline: 0 to 300 ms tilt to 2 degrees around the bottom edge, 300 to 600 ms tilt to -2
		// degrees around the top edge, then 600 to 1100 ms shrink to 75 percent about the centre.
		// Fill-after keeps that final pose on screen.
		AnimationSet set = new AnimationSet(true);
		/**
		 * 缩小动画
		 */
		ScaleAnimation scaleAnimationIn = new ScaleAnimation(1, 0.75f, 1, 0.75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		/**
		 * 右转
		 */
		Rotate3dAnimation rotate3dAnimationIn = getInRotation(0, 0, 2, 0, true);
		/**
		 * 左转
		 */
		Rotate3dAnimation rotate3dAnimationOut = getOutRotation(0, 0, -2, 0, true);
		rotate3dAnimationOut.setStartOffset(300);
		scaleAnimationIn.setDuration(500);
		scaleAnimationIn.setStartOffset(600);
		set.addAnimation(scaleAnimationIn);
		set.addAnimation(rotate3dAnimationIn);
		set.addAnimation(rotate3dAnimationOut);
		set.setFillAfter(true);
		mContainer.startAnimation(set);
		// The mask fades in from 600 to 1600 ms, alongside the shrink. Its listener makes it
		// VISIBLE when the fade starts, overriding the GONE set in the constructor.
		AlphaAnimation animation = new AlphaAnimation(0, 1);
		animation.setStartOffset(600);
		animation.setDuration(1000);
		masklayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				masklayout.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				masklayout.setVisibility(View.VISIBLE);

			}

		});

		// The dialog is shown before its slide-in starts; R.anim.auto_dialog_in defines the
		// motion.
		dialog.setVisibility(View.VISIBLE);
		Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.auto_dialog_in);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				dialog.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dialog.setVisibility(View.VISIBLE);
			}
		});
		dialog.startAnimation(translateAnimation);
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one, such as the main thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				downdialogOut();
			}
		}, 5000);
	}

	public void downdialogOut() {

		AnimationSet set = new AnimationSet(true);
		// The from and to scales are equal, so this is a 10 ms hold at 67 percent width and 60
		// percent height rather than a change. It replaces the 75 percent pose that fill-after
		// left from downdialongIn.
		ScaleAnimation scaleAnimationOut = new ScaleAnimation(0.670f, 0.670f, 0.6f, 0.6f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimationOut.setDuration(10);
		// Reverse tilt: -2 degrees around the bottom edge from 10 ms, then 2 degrees around the
		// top edge from 300 ms.
		Rotate3dAnimation rotate3dAnimationIn = getInRotation(0, 0, -2, 0, false);
		Rotate3dAnimation rotate3dAnimationOut = getOutRotation(0, 0, 2, 0, false);
		rotate3dAnimationIn.setStartOffset(10);
		rotate3dAnimationOut.setStartOffset(300);
		set.addAnimation(scaleAnimationOut);
		set.addAnimation(rotate3dAnimationIn);
		set.addAnimation(rotate3dAnimationOut);
		set.setFillAfter(true);
		mContainer.startAnimation(set);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Only after the whole set ends does the content grow from 75 percent back to full
				// size over 500 ms. Without fill-after, it then draws untransformed.
				final ScaleAnimation scaleAnimationIn = new ScaleAnimation(0.75f, 1, 0.75f, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				scaleAnimationIn.setDuration(500);
				mContainer.startAnimation(scaleAnimationIn);
			}

		});
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		masklayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Set to GONE once fully faded, so the transparent mask stops drawing.
				masklayout.setVisibility(View.GONE);
			}

		});

		Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.auto_dialog_out);
		// The slide-out waits 500 ms, and the dialog becomes GONE only when the slide ends.
		translateAnimation.setStartOffset(500);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dialog.setVisibility(View.GONE);
			}
		});
		dialog.startAnimation(translateAnimation);

	}

}
