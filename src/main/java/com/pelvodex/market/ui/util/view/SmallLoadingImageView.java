/*
 * Image view that shows the list-loading drawable and starts spinning it around its own center as
 * soon as it is built, whichever constructor is used.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pelvodex.market.ui.R;

public class SmallLoadingImageView extends ImageView {

	public SmallLoadingImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		inti(context);
	}

	public SmallLoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inti(context);
	}

	public SmallLoadingImageView(Context context) {
		super(context);
		inti(context);
	}

	private void inti(Context context) {

		this.setImageResource(R.drawable.public_list_loading);
		startUpdateAnimation(this);
	}

	private void startUpdateAnimation(ImageView view) {
		// Turns from 0 to 3600 degrees, that is ten full turns, pivoting at half the view's own
		// width and height.
		RotateAnimation anim = new RotateAnimation(0f, 3600f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				(float) 0.5);
		// 60000 / 10 = 6000 ms for ten turns, so one turn every 600 ms at constant speed under the
		// linear interpolator, repeated without end.
		anim.setDuration(60000 / 10);
		anim.setInterpolator(new LinearInterpolator());
		anim.setRepeatCount(Animation.INFINITE);
		view.startAnimation(anim);
	}

}
