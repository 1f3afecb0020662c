/*
 * Starts the two halves of a 3D flip on a view with Rotate3dAnimation, pivoting around the view's
 * centre. The first half carries the DisplayNextView listener, so its end can trigger the view
 * swap; the last half has no listener. Both halves keep their final state after they finish.
 */
package com.pelvodex.app.zxing.d3;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.pelvodex.market.ui.autodown.Rotate3dAnimation;

public class RotationHelper {
	DisplayNextView displayNext = null;

	public RotationHelper(Activity activity, int order,
			DisplayNextView.DisplayNextViewListener listener) {
		displayNext = new DisplayNextView(activity, order, listener);

	}

	/**
	 * The view must already be laid out; before layout its width and height are 0 and the pivot
	 * falls on its corner.
	 */
	public void applyFirstRotation(View view, float start, float end) {
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		Log.i("centerX =" + centerX, "centerX");
		Log.i("centerY =" + centerY, "centerY");
		// The first half uses depth 500 with its boolean flag set to true, runs for 1500 ms and
		// speeds up toward the end.
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 500.0f, true);
		rotation.setDuration(1500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(displayNext);

		view.startAnimation(rotation);
	}

	public void applyLastRotation(View view, float start, float end) {
		final float centerX = view.getWidth() / 2.0f;
		final float centerY = view.getHeight() / 2.0f;
		Log.i("centerX =" + centerX, "centerX");
		Log.i("centerY =" + centerY, "centerY");

		// 旋转中心为视图中心
		Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, centerX,
				centerY, 310, false);
		rotation.setDuration(700);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		view.startAnimation(rotation);
	}

}
