/*
 * Fades the view's background image from a default login drawable to the processed bitmap, then
 * shows the user name with a ":)  " prefix.
 */
package com.pelvodex.market.ui.gamecenter;

import android.graphics.drawable.TransitionDrawable;

import com.pelvodex.market.ui.R;

/**
 * 图片过渡
 */
class TransitionRunnable implements Runnable {
    final LoadHandler handler;

    TransitionRunnable(LoadHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        TransitionDrawable drawable = handler.view.getTransitionDrawable(
                handler.view.getResources().getDrawable(R.drawable.gc_userinfo_bg_begin_login),
                handler.view.processedBitmap);
        handler.view.backgroundView.setImageDrawable(drawable);
        // startTransition takes its duration in milliseconds, here the view's transitionDuration.
        drawable.startTransition(handler.view.transitionDuration);
        handler.view.userNameView.setText(":)  " + handler.view.userName);
    }
}
