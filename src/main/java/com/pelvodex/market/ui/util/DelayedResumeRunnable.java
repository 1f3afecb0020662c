/*
 * Runs when the 3-second delay set in PendingDownloadTask.onPostExecute ends. It queues every
 * pending item through CommonUtil.appSettings.downloadApps and shows a long toast with the number
 * of tasks being resumed.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.widget.Toast;

import com.pelvodex.down.model.DownloadTask;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

class DelayedResumeRunnable implements Runnable {

    final PendingDownloadTask owner;
    /**
     * 上下文
     */
    private final Context context;

    DelayedResumeRunnable(PendingDownloadTask owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        // pendingList is read from the owner when this runs, not when it was scheduled. Queueing
        // is skipped if appSettings is unset.
        if (this.owner.pendingList != null && this.owner.pendingList.size() > 0
                && CommonUtil.appSettings != null) {
            List<DownloadTask> taskList = new ArrayList<DownloadTask>();
            for (NewsItem item : this.owner.pendingList) {
                taskList.add(item.buildDownloadRequest());
            }
            CommonUtil.appSettings.downloadApps(this.context, taskList);
        }
        // onPostExecute only schedules this when pendingList is non-empty, so the count is at
        // least one. The toast still appears when appSettings was null and nothing was queued.
        Toast.makeText(this.context,
                "欢迎回来，继续下上次未完成的" + this.owner.pendingList.size() + "项任务...", Toast.LENGTH_LONG).show();
    }
}
