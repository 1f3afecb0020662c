/*
 * Turns a byte count into a percent of the activity's dataSize and shows it in the unzip text.
 * While installingInProgress and isStopped hold and a config exists, it also mirrors the value
 * into the install status.
 */
package com.pelvodex.market.ui.packageManger;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class UnzipProgressTask implements Runnable {

    private final long bytesDone;
    final UnzipTaskListener task;

    UnzipProgressTask(UnzipTaskListener outerTask, long bytes) {
        task = outerTask;
        bytesDone = bytes;
    }

    // 进度回调 — 更新百分比显示
    @Override
    public void run() {
        // Locale.US fixes the decimal point so Double.valueOf can parse the text; the pattern
        // writes no integer digit below 1.
        String rawPercent = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US))
                .format((float) bytesDone / task.task.activity.dataSize * 100);
        // For example, 0.5 formats as .50 and gets a 0 prefix to become 0.50, while 50 stays
        // 50.00.
        if (Double.valueOf(rawPercent) < 1.0) {
            task.task.activity.placeholderText = "0" + rawPercent;
        } else {
            task.task.activity.placeholderText = rawPercent;
        }
        task.task.activity.unzipTextView.setText("解压并校验数据包  " + task.task.activity.placeholderText + "%");
        if (task.task.activity.installingInProgress && task.task.activity.isStopped
                && task.task.activity.mpkConfig != null) {
            task.task.activity.installStep = 2;
            task.task.activity.updateInstallStatus(task.task.activity.installStep,
                    task.task.activity.mpkConfig.getTitle(), task.task.activity.placeholderText);
        }
    }
}
