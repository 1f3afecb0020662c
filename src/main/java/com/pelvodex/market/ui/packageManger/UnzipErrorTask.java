/*
 * Handles an unzip failure on the activity: it records an analytics event, moves installStep to 5,
 * reports the cause, and switches the unzip row to its error state with a retry button. The retry
 * button gets a RetryUnzipClickListener holding this task, through which it reaches the activity
 * again.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.unzip.StorageHelper;

import java.io.IOException;

class UnzipErrorTask implements Runnable {

    private final Exception error;
    final UnzipTaskListener task;

    UnzipErrorTask(UnzipTaskListener outerTask, Exception exception) {
        task = outerTask;
        error = exception;
    }

    @Override
    public void run() {
        com.umeng.analytics.MobclickAgent.onEvent(task.task.activity, "mpk_installation_error_two");
        task.task.activity.installStep = 5;
        // The status is not pushed once the user has exited.
        if (!task.task.activity.userExited) {
            task.task.activity.updateInstallStatus(task.task.activity.installStep,
                    task.task.activity.mpkConfig.getTitle(), task.task.activity.mpkConfig.getStatusText());
        }
        // Below 5242880 bytes (5 MiB) free, the clean dialog takes priority over the IOException
        // toast; other exceptions with enough space show no message.
        if (StorageHelper.getInstance().getAvailableBytes() < 5242880L) {
            task.task.activity.showCleanDialog();
        } else if (error instanceof IOException) {
            task.task.activity.toast("sdcard 写入错误。");
        }
        task.task.activity.unzipPathView.setText(task.task.activity.getResources().getString(R.string.unzip_error));
        task.task.activity.unzipErrorIcon.setVisibility(View.VISIBLE);
        task.task.activity.unzipBar.setImageResource(R.drawable.bar_unfinish);
        TextView retryView = (TextView) task.task.activity.findViewById(R.id.tv_re_unzip);
        retryView.setVisibility(View.VISIBLE);
        retryView.setOnClickListener(new RetryUnzipClickListener(this, retryView));
    }
}
