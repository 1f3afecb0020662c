/*
 * Receives download progress for one progress bar and posts a UI update to the bar's handler, but
 * only when the task's app has the same id as the bar's app. An incremental download whose patch
 * file exists on disk gets an updater that shows patch size and downloaded bytes; every other case
 * gets a plain percentage. If the patch file is missing, the task is removed and the incremental
 * data cleared before the percentage is posted.
 */
package com.pelvodex.market.ui.util.view;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.bean.ApkInfo;
import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.ui.util.AdapterObserverHub;
import com.pelvodex.market.util.CommonUtil;

import java.io.File;

class DownloadProgressListener implements AdapterObserverHub.ProgressObserver {
    final DownProgressBar progressBar;

    DownloadProgressListener(DownProgressBar downprogressbar) {
        progressBar = downprogressbar;
    }

    @Override
    public void onProgress(DownloadTask downloadtask, int i, int j, int k) {
        AppInfo2 appinfo = (AppInfo2) downloadtask.getTag();
        float f;
        if (progressBar.appInfo != null) {
            if (appinfo.getId().equals(progressBar.appInfo.getId())) {
                // Computed in float so the division does not truncate; for example j = 300 and k =
                // 1200 give 25.0.
                f = (float) j / (float) k * 100F;
                ApkInfo apkinfo = appinfo.getApkInfo();
                File file = null;
                boolean flag = false;
                if (apkinfo != null) {
                    if (apkinfo.isIncremental()) {
                        file = new File(apkinfo.getPatchPath());
                        if (file != null && file.exists() && file.isFile()) {
                            flag = true;
                        } else {
                            // 增量文件不存在，撤销增量信息
                            CommonUtil.downloadManager.removeTask(downloadtask);
                            appinfo.getApkInfo().setIncremental(false);
                            progressBar.dataManager.update(appinfo);
                            appinfo.setApkInfo(null);
                        }
                    }
                }
                if (flag) {
                    long l1 = file.length();
                    progressBar.handler.post(new DownloadProgressUpdater(this, l1, k, j));
                } else {
                    progressBar.handler.post(new DownloadPercentUpdater(this, f));
                }
            }
        }
    }
}
