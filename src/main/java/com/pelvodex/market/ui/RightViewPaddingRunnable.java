/*
 * Right-view version of the padding task. From SDK level 19 on, it pads the root view's top by
 * statusBarTop and its bottom by the exit view's screen y, minus padding, plus 3.
 */
package com.pelvodex.market.ui;

import android.content.Context;

import com.pelvodex.market.bussiness.json.JsonParser;

class RightViewPaddingRunnable implements Runnable {

    final RightView rightView;

    RightViewPaddingRunnable(RightView rightView) {
        this.rightView = rightView;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (JsonParser.sdkLevel >= 19) {
            Context context = this.rightView.getContext();
            if (context instanceof MainFrameActivity) {
                // When the context is not a MainFrameActivity, padding keeps its earlier value.
                this.rightView.padding = ((MainFrameActivity) context).registerExitReceiver();
            }
            int[] location = new int[2];
            this.rightView.exitView.getLocationOnScreen(location);
            int x = location[0];
            this.rightView.rootView.setPadding(0, this.rightView.statusBarTop, 0, (location[1] - this.rightView.padding) + 3);
        }
    }
}
