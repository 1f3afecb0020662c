/*
 * Confirms a batch update from a dialog. The click closes the dialog and builds a download request
 * for each enabled app in the view's updateList. All the requests go to the app settings together
 * with a UserAppUpdateCallback. Any exception raised on the way, including a null updateList, goes
 * to access$900.
 */
package com.pelvodex.market.ui.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvodex.down.task.DownloadTask;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.util.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class UserAppUpdateClickListener implements View.OnClickListener {
    final PageUserAppListView outer;
    private final Dialog dialog;
    private final Context context;

    UserAppUpdateClickListener(PageUserAppListView outer, Dialog dialog,Context context) {
        this.outer = outer;
        this.dialog = dialog;
        this.context = context;
    }


    private void updateSelectedApps() {
        // If no app is enabled, the empty list is still handed on.
        List<DownloadTask> downloadList = new ArrayList();
        Object obj = outer.updateList.iterator();
        while (((Iterator) obj).hasNext())
        {
            MyAppInfo appInfo = (MyAppInfo)((Iterator) obj).next();
            //被选择下载的应用
            if (appInfo.isEnabled())
            {
                downloadList.add(appInfo.getAppInfo().buildDownloadRequest());
            }
        }

        //开始下载应用
        CommonUtil.appSettings.downloadAppsWithCallback(this.context, downloadList, new UserAppUpdateCallback(this));
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes even if building or starting the downloads
        // throws.
        this.dialog.dismiss();
        try {
            updateSelectedApps();
        }
        catch (Exception e) {
            PageUserAppListView.access$900(outer, e);
        }
    }
}
