/*
 * Restarts the same one-turn rotation on the image each time a turn ends while
 * SpinAnimator.spinning is true. The spin therefore continues in whole turns until stopSpinning
 * clears the flag and the current turn finishes.
 */
package com.pelvodex.market.ui.eggsjob;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

class RepeatAnimationListener implements Animation.AnimationListener {
    final SpinAnimator owner;
    private final ImageView imageView;
    private final RotateAnimation animation;

    RepeatAnimationListener(SpinAnimator owner, ImageView view, RotateAnimation animation) {
        this.owner = owner;
        imageView = view;
        this.animation = animation;
    }

    @Override
    public void onAnimationEnd(Animation anim) {
        if (owner.spinning) {
            imageView.startAnimation(animation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation anim) {
    }

    @Override
    public void onAnimationStart(Animation anim) {
    }
}
