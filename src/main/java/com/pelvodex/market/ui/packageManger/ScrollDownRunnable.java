/*
 * When run, scrolls the activity's scrollView to y 6000; ScrollView clamps that to its bottom when
 * the content is shorter.
 */
package com.pelvodex.market.ui.packageManger;

class ScrollDownRunnable implements Runnable {
    final NewUnMpkActivity activity;

    ScrollDownRunnable(NewUnMpkActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 6000);
    }
}
