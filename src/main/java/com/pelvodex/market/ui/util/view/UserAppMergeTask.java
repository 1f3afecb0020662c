/*
 * Merges an update check into the user app list. It passes the update list to access$1000, appends
 * any extra apps to the adapter and records the update count. It then shows a toast if a message
 * was given, and finally runs access$2300, access$600 and access$2100 in that order.
 */
package com.pelvodex.market.ui.util.view;

import android.widget.Toast;

import java.util.Iterator;
import java.util.List;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.base.adapter.AppManagerAdapter;

class UserAppMergeTask implements Runnable {
    final PageUserAppListView outer;
    private final List updateApps;
    private final List extraApps;
    private final String message;

    UserAppMergeTask(PageUserAppListView paramObject1,List paramObject2,List paramObject3,String paramString) {
        this.outer = paramObject1;
        this.updateApps = paramObject2;
        this.extraApps = paramObject3;
        this.message = paramString;
    }

    public void run() {
        PageUserAppListView.access$1000(outer, updateApps,(AppManagerAdapter)outer.adapter);
        if ((this.extraApps != null) && (extraApps.size() > 0))
        {
            Iterator iterate = this.extraApps.iterator();
            while (iterate.hasNext())
            {
                MyAppInfo appInfo = (MyAppInfo)iterate.next();
                // Extra apps go straight into the adapter, not into updateApps, so updateCount
                // counts only the updates.
                outer.adapter.add(appInfo);
            }
        }
        int size = updateApps.size();
        outer.updateCount = size;

        if(message!=null){
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(outer.context,message,0).show();
        }

        PageUserAppListView.access$2300(outer, size);
        PageUserAppListView.access$600(outer ,(AppManagerAdapter)outer.adapter);
        PageUserAppListView.access$2100(outer, null);
    }

}
