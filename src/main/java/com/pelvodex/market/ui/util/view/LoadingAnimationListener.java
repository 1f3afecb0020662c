package com.pelvodex.market.ui.util.view;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Restarts the rotation each time it ends while looper is true. This makes a loop that
 * stops once the flag is cleared.
 */
class LoadingAnimationListener implements Animation.AnimationListener {
    private final RotateAnimation rotateAnimation;
    private final ImageView imageView;
    final Loading loading;

    LoadingAnimationListener(Loading loading, ImageView imageView, RotateAnimation rotateAnimation) {
        this.loading = loading;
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
        // The flag is read only when a cycle ends, so clearing it stops the loop after the current
        // rotation.
        if (loading.looper) {
            imageView.startAnimation(rotateAnimation);
        }
    }
}
