package com.pelvodex.market.ui.util.view;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Restarts the rotation each time it ends while looper is true. This keeps the spinner
 * looping until the flag is cleared.
 */
class LoadingImageAnimationListener implements Animation.AnimationListener {

    private final RotateAnimation rotateAnimation;
    private final ImageView imageView;
    final LoadingImageView loadingImage;


    LoadingImageAnimationListener(LoadingImageView loadingImage, ImageView imageView, RotateAnimation rotateAnimation) {
        this.loadingImage = loadingImage;
        this.imageView = imageView;
        this.rotateAnimation = rotateAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag is checked only when a cycle ends, so clearing it lets the current rotation
        // finish first.
        if (loadingImage.looper) {
            imageView.startAnimation(rotateAnimation);
        }
    }
}
