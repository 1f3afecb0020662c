/*
 * Retry handler set up by UnzipErrorTask: it restores the unzip row to 0% with the in-progress
 * bar, hides the retry button and calls startUnzip again.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;
import android.widget.TextView;

import com.pelvodex.market.ui.R;

class RetryUnzipClickListener implements android.view.View.OnClickListener {

    private final TextView retryButton;
    final UnzipErrorTask errorTask;

    // 重试解压的点击监听器
    RetryUnzipClickListener(UnzipErrorTask outerError, TextView button) {
        errorTask = outerError;
        retryButton = button;
    }

    @Override
    public void onClick(View v) {
        errorTask.task.task.activity.unzipTextView.setText("解压并校验数据包  0%");
        // The path shown is externalStoragePath followed by the config's data path, with the first
        // five characters cut off; for example abcdefgh would show as fgh.
        errorTask.task.task.activity.unzipPathView.setText(
                new StringBuilder(String.valueOf(errorTask.task.task.activity.externalStoragePath))
                        .append(errorTask.task.task.activity.mpkConfig.getDataPath()).toString().substring(5));
        errorTask.task.task.activity.unzipBar.setImageResource(R.drawable.bar_ing);
        retryButton.setVisibility(View.GONE);
        errorTask.task.task.activity.startUnzip();
    }
}
