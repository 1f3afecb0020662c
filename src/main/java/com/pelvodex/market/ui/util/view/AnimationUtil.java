/*
 * Spins an ImageView without end about its centre; getInstance lazily creates one stateless shared
 * instance that callers reuse for any view.
 */
package com.pelvodex.market.ui.util.view;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class AnimationUtil {

	private AnimationUtil(){

	}

	private static AnimationUtil animationUtil = null;

	public static AnimationUtil getInstance() {
		if (animationUtil == null) {
			animationUtil = new AnimationUtil();
		}
		return animationUtil;
	}

	/**
	 * 设置动画
	 *
	 * @param imageView
	 */
	public void startAnimation(ImageView imageView) {

		//旋转动画
		RotateAnimation rotateAnimation = new RotateAnimation(3600f, 0f,//动画的起始角度、终止角度
				Animation.RELATIVE_TO_SELF, 0.5f, //相对于自身的水平参考系，0.5表示是水平居中
				Animation.RELATIVE_TO_SELF, 0.5f); //相对于自身的垂直参考系，0.5表示是垂直居中
		// Ten turns, from 3600 down to 0 degrees, in 6000 ms give 600 degrees per second, turning
		// counter-clockwise.
		rotateAnimation.setDuration(6000);//动画持续时间
		rotateAnimation.setInterpolator(new LinearInterpolator());//线性旋转
		// -1 is Animation.INFINITE.
		rotateAnimation.setRepeatCount(-1);//动画重复次数，一直重复

		imageView.startAnimation(rotateAnimation);
	}






}
