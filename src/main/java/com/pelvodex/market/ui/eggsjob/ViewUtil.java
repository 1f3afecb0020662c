/*
 * Holds shared view helpers: a spinning-icon animation, a check on a news item's flags, and a
 * mapping from API level to a version label. The instance is a lazily created singleton, so the
 * looper_low flag that keeps the spin looping is shared by every view animated through it. Calling
 * stopAnimation for one view therefore ends the loop for all of them.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PhoneModel;

public class ViewUtil {

	private static ViewUtil viewUtil;

	private boolean looper_low = false;

	private ViewUtil() {
	}

	public static ViewUtil getInstance() {
		if (viewUtil == null) {
			viewUtil = new ViewUtil();
		}
		return viewUtil;
	}


	public void startAnimation(Context mContext, ImageView view) {
		new PhoneModel(mContext).getSdkVersion();
		startLowAnimation(view);
	}


	public void stopAnimation(Context mContext, ImageView view) {
		new PhoneModel(mContext).getSdkVersion();
		// Clearing the flag does not cancel the running turn; the loop ends when that one-second
		// turn finishes.
		looper_low = false;
	}

	public boolean isShowOffical(News news) {
		// Returns true if any entry equals 8; a null array yields false.
		int flag[] = news.getFlag();
		boolean isShowOffical = false;
		if (flag != null) {
			for (int k = 0; k < flag.length; k++) {
				if (flag[k] == 8) {
					isShowOffical = true;
				}
			}
		}
		return isShowOffical;
	}

	private void startUpdateAnimation(ImageView view) {
		// A negative end angle turns the view counterclockwise about its centre: ten turns over 6
		// s at constant speed, repeated without end because -1 is Animation.INFINITE.
		RotateAnimation rotateAnimation = new RotateAnimation(0f, -(360f * 10),
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		rotateAnimation.setDuration(1000 * 6);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(-1);
		view.startAnimation(rotateAnimation);
	}

	/**
	 * 包装低版本 动画：每转完一圈后重新开始，直到 looper_low 被清除
	 */
	private void startLowAnimation(final ImageView imageView) {
		looper_low = true;
		final RotateAnimation rotate = new RotateAnimation(0f, -360f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotate.setDuration(1000);
		rotate.setInterpolator(new LinearInterpolator());
		imageView.startAnimation(rotate);

		rotate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Restarting from onAnimationEnd, rather than setting a repeat count, lets the
				// flag end the loop after any whole turn.
				if (looper_low) {
					imageView.startAnimation(rotate);
				}

			}
		});

	}
	
	public String getAndroidSdk(int sdk) {
		String androidSdk;
		// Checks run from the highest level down, so each label covers a range: 15 to 18 give
		// "4.0.3", 9 gives "2.2", and anything below 8 gives "2.1".
		if (sdk >= 19) {
			androidSdk = "4.4";
		} else if (sdk >= 15) {
			androidSdk = "4.0.3";
		} else if (sdk >= 14) {
			androidSdk = "4.0";
		} else if (sdk >= 13) {
			androidSdk = "3.2";
		} else if (sdk >= 12) {
			androidSdk = "3.1";
		} else if (sdk >= 11) {
			androidSdk = "3.0";
		} else if (sdk >= 10) {
			androidSdk = "2.3";
		} else if (sdk >= 8) {
			androidSdk = "2.2";
		} else {
			androidSdk = "2.1";
		}
		return androidSdk;
	}


}
