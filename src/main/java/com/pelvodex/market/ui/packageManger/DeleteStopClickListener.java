/*
 * Stop button of the delete progress screen, driving the static isBatchOperationStoped flag that
 * the delete runnables check before each file.
 */
package com.pelvodex.market.ui.packageManger;

import android.view.View;

class DeleteStopClickListener implements View.OnClickListener {
    final LocalApkDeleteProgressActivity activity;

    DeleteStopClickListener(LocalApkDeleteProgressActivity act) {
        activity = act;
    }

    // 第一次点击请求删除线程停止，再次点击直接关闭界面
    @Override
    public void onClick(View v) {
        if (LocalApkManageFragment.isBatchOperationStoped) {
            activity.runText.setText("正在取消操作");
            activity.finish();
        } else if (!LocalApkManageFragment.isBatchOperationStoped) {
            // Setting the flag lets a running delete loop exit at its next check rather than at
            // once.
            LocalApkManageFragment.isBatchOperationStoped = true;
            activity.runText.setText("正在停止操作，请稍候");
        }
    }
}
