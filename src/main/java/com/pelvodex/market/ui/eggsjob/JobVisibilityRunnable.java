/*
 * When the user is signed in, shows the egg count and refresh control (VISIBLE, 0) and starts a
 * rewards refresh; otherwise hides both as GONE (8), so they take no space.
 */
package com.pelvodex.market.ui.eggsjob;

class JobVisibilityRunnable implements Runnable {
    final JobActivity activity;

    JobVisibilityRunnable(JobActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean b = activity.isSignedIn();
        if (b) {
            activity.eggsNumText.setVisibility(0);
            activity.refreshRewardsView.setVisibility(0);
            activity.refreshRewards();
        } else {
            activity.eggsNumText.setVisibility(8);
            activity.refreshRewardsView.setVisibility(8);
        }
    }
}
