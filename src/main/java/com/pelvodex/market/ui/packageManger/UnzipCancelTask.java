/*
 * When run, shows a toast telling the user that unzipping of the activity's gameName was
 * cancelled.
 */
package com.pelvodex.market.ui.packageManger;

class UnzipCancelTask implements Runnable {
    final UnzipTaskListener task;

    UnzipCancelTask(UnzipTaskListener parent) {
        task = parent;
    }

    @Override
    public void run() {
        task.task.activity.toast("您已取消解压: " + task.task.activity.gameName);
    }
}
