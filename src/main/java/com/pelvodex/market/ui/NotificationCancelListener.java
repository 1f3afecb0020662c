/*
 * Cancel button of the notification activity. It marks the activity as cancelled, cancels the
 * notification posted under a fixed ID, and closes the screen.
 */
package com.pelvodex.market.ui;

import android.view.View;

class NotificationCancelListener implements View.OnClickListener {

    final NotificationActivity activity;

    NotificationCancelListener(NotificationActivity notificationActivity) {
        this.activity = notificationActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.cancelled = true;
        this.activity.notificationManager.cancel(386367781);
        this.activity.notificationManager.cancel(386367781);
        this.activity.finish();
    }
}
