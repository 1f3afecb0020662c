/*
 * After a finished unzip, logs the unzipSucceeded flag, resets the unzip label, marks the unzip
 * bar and text finished, then starts the install flow.
 */
package com.pelvodex.market.ui.packageManger;

class UnzipSuccessTask implements Runnable {
    final UnzipTaskListener task;

    UnzipSuccessTask(UnzipTaskListener outerTask) {
        task = outerTask;
    }

    @Override
    public void run() {
        task.task.activity.logDebug("解压成功  isUnSuccess = " + task.task.activity.unzipSucceeded);
        task.task.activity.unzipTextView.setText("解压并校验数据包");
        task.task.activity.markStepFinished(task.task.activity.unzipBar, task.task.activity.unzipTextView);
        task.task.activity.startInstallFlow();
    }
}
