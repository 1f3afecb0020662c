/*
 * From SDK level 19 on, pads the right fragment's root view. The top gets the status bar height.
 * The bottom gets the exit view's on-screen y, minus an offset obtained from the main frame, plus
 * 3.
 */
package com.pelvodex.market.ui;

import android.app.Activity;

import com.pelvodex.market.bussiness.json.JsonParser;

class RightFragmentPaddingRunnable implements Runnable {

    final RightFragment fragment;

    RightFragmentPaddingRunnable(RightFragment rightFragment) {
        this.fragment = rightFragment;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (JsonParser.sdkLevel >= 19) {
            Activity myActivity = this.fragment.getMyActivity();
            // If the host is not a MainFrameActivity, state keeps its earlier value.
            if (myActivity instanceof MainFrameActivity) {
                this.fragment.state = ((MainFrameActivity) myActivity).registerExitReceiver();
            }
            int[] location = new int[2];
            this.fragment.exitView.getLocationOnScreen(location);
            int x = location[0];
            // Example: with the exit view at y 1700 and state 1200, the bottom padding is 1700 -
            // 1200 + 3 = 503.
            this.fragment.rootView.setPadding(0, this.fragment.statusBarHeight, 0, (location[1] - this.fragment.state) + 3);
        }
    }
}
