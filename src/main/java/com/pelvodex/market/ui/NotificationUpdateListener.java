/*
 * Update button of the notification activity. If its label is the update-now text and the SD card
 * is mounted, it downloads the activity's URL in the background, shows a progress notification and
 * toast, and clears two notifications. Any other label just closes the screen.
 */
package com.pelvodex.market.ui;

import android.view.View;
import android.widget.Toast;

import com.pelvodex.market.util.StorageUtil;

class NotificationUpdateListener implements View.OnClickListener {

    final NotificationActivity activity;

    NotificationUpdateListener(NotificationActivity notificationActivity) {
        this.activity = notificationActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The button's current text, not a flag, selects the mode, so changing that label string
        // changes what a click does.
        if (!this.activity.backgroundButton.getText().toString().equals("立即更新")) {
            this.activity.finish();
        } else if (new StorageUtil().isSdcardMounted()) {
            this.activity.new DownloadTask().execute(this.activity.downloadUrl);
            this.activity.showProgressNotification(0);
            Toast.makeText(this.activity, "开始下载...", 1).show();
            this.activity.notificationManager.cancel(891014);
            this.activity.notificationManager.cancel(386367781);
        } else {
            Toast.makeText(this.activity, "SDCARD不存在!", 1).show();
        }
    }
}
