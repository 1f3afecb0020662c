/*
 * Tests connectivity by requesting a fixed public URL after a two-second pause, marking the
 * WorkItem running, then passed on HTTP 200 or failed otherwise, and refreshing the list once
 * done.
 */
package com.pelvodex.market.ui.detection;

import android.content.Intent;

import com.pelvodex.down.codec.Logger;
import com.pelvodex.market.ui.util.UtilConstants;

import java.net.HttpURLConnection;

/**
 * 检查网络链接是否通畅
 */
public class NetworkCheckTask implements Runnable {

    /**
     * A fixed public page, used only as a reachability probe.
     */
    final String url = "http://www.baidu.com";
    private DetectionActivity activity = null;
    private WorkItem item = null;


    /**
     * 构造函数，需要workItem 对像
     */
    public NetworkCheckTask(DetectionActivity activity, WorkItem item) {
        this.activity = activity;
        this.item = item;
    }

    private void logError(Exception e) {
        Logger.logError(this.getClass().toString(), e);
    }

    private void logInfo(String info) {
        Logger.verbose(this.getClass().toString(), info);
    }


    @Override
    public void run() {
        HttpURLConnection connect = null;
        try {
            item.setState(1);
            activity.refreshList();
            Thread.sleep(2000);
            connect = UtilConstants.openConnection(url);
            logInfo(url + "connect.getResponseCode() = " + connect.getResponseCode());
            // Any non-200 status also broadcasts the "mmy_net_work_error" intent for other
            // receivers; exceptions fail the item without that broadcast.
            if (connect.getResponseCode() != 200) {
                activity.sendBroadcast(new Intent("mmy_net_work_error"));
                item.setState(3);
            } else {
                item.setState(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            logError(e);
            item.setState(3);
        } finally {
            // Disconnecting in finally releases the connection on both success and failure.
            if (connect != null) {
                connect.disconnect();
            }
        }
        activity.refreshList();
    }
}
