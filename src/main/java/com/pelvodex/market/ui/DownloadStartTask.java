/*
 * Main-thread step posted by ContentFetchThread. It starts the parsed item's download through the
 * shared appSettings, sets the activity's chooseTab field, and switches the activity to tab index
 * 4.
 */
package com.pelvodex.market.ui;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.CommonUtil;

class DownloadStartTask implements Runnable {
    final ContentFetchThread task;
    private final NewsItem appInfo;

    DownloadStartTask(ContentFetchThread task, NewsItem appInfo){
        this.task = task;
        this.appInfo = appInfo;
    }

    @Override
    public void run(){
        CommonUtil.appSettings.startDownload(MainFrameActivity.appContext, appInfo.getDownloadInfo());
        task.activity.chooseTab="downlaod";
        task.activity.switchTab(4);
    }
}
