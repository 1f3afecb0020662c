/*
 * Singleton that spins an ImageView and holds the shared spinning flag. startSpinning sets the
 * flag and starts a one-second, one-turn counter-clockwise rotation, and its
 * RepeatAnimationListener restarts that turn while the flag holds. stopSpinning only clears the
 * flag, so the turn in progress completes before the spin ends. The class also maps SDK levels to
 * version names and checks a NewsItem's flags for the value 8.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.PhoneInfo;

public class SpinAnimator {
    private static SpinAnimator instance = null;
    /**
     * Read by RepeatAnimationListener at the end of each turn.
     */
    boolean spinning = false;
    private SpinAnimator() {
    }

    public static SpinAnimator getInstance() {
        if (instance == null) {
            instance = new SpinAnimator();
        }
        return instance;
    }

    private void spinForever(ImageView view) {
        // Ten counter-clockwise turns about the view's centre every 6000 ms, repeated without end,
        // so this spin never stops on its own.
        RotateAnimation spinAnimation = new RotateAnimation(
                0F, -360F * 10, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(6000);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setRepeatCount(Animation.INFINITE);
        view.startAnimation(spinAnimation);
    }

    private void spinUntilStopped(ImageView view) {
        spinning = true;
        final RotateAnimation spinAnimation = new RotateAnimation(
                0, -360F, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);
        spinAnimation.setInterpolator(new LinearInterpolator());
        view.startAnimation(spinAnimation);
        spinAnimation.setAnimationListener(new RepeatAnimationListener(this, view, spinAnimation));
    }

    /**
     * Returns the highest listed version whose level the input reaches. Example: 10 fails the
     * check for 11 but passes the one for 9, giving 2.3, and any level below 8 gives 2.1.
     */
    public String androidVersionName(int version) {
        if (version >= 19)
            return "4.4";
        else if (version >= 18)
            return "4.3";
        else if (version >= 17)
            return "4.2";
        else if (version >= 16)
            return "4.1";
        else if (version >= 15)
            return "4.0.3";
        else if (version >= 14)
            return "4.0";
        else if (version >= 13)
            return "3.2";
        else if (version >= 12)
            return "3.1";
        else if (version >= 11)
            return "3.0";
        else if (version >= 9)
            return "2.3";
        else if (version >= 8)
            return "2.2";
        return "2.1";
    }

    public void startSpinning(Context context, ImageView view) {

        PhoneInfo phoneInfo = new PhoneInfo(context);
        phoneInfo.getSdkVersion();
        spinUntilStopped(view);
    }

    /**
     * True if any flag equals 8, and null flags give false. The loop keeps going after a match,
     * which does not change the result.
     */
    public boolean hasRequiredFlag(NewsItem newsItem) {
        int[] flags = newsItem.getFlag();
        boolean show = false;
        if (flags != null) {
            for (int i = 0; i < flags.length; i++) {
                int flag = flags[i];
                if (flag == 8) {
                    show = true;
                }
            }
        }
        return show;
    }

    public void stopSpinning(Context context, ImageView view) {

        PhoneInfo phoneInfo = new PhoneInfo(context);
        phoneInfo.getSdkVersion();
        spinning = false;
    }
}
