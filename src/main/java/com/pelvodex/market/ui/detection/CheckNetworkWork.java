/*
 * Tests internet reachability for the first WorkItem. After a two-second pause it opens a
 * connection to a public web page through NetWorkCheckUtil. A 200 response marks the item passed;
 * any other code broadcasts "mmy_net_work_error" and marks it failed, and an exception also fails
 * it. The connection is disconnected in finally whenever one was opened, and the list is refreshed
 * once the outcome is known. A failed state here makes DetectionActivity skip every later check.
 */
package com.pelvodex.market.ui.detection;

import android.content.Intent;

import com.market.down.util.MMYLog;
import com.pelvodex.market.ui.util.NetWorkCheckUtil;

import java.net.HttpURLConnection;

public class CheckNetworkWork implements Runnable {

    // 百度连接
    final String baidu = "http://www.baidu.com";
    private DetectionActivity context = null;
    private WorkItem wb = null;

    public CheckNetworkWork(DetectionActivity context, WorkItem wb) {
        this.context = context;
        this.wb = wb;
    }

    @Override
    public void run() {
        HttpURLConnection connect = null;
        try {
            wb.setState(1);
            context.notifyDataSetChanged();
            Thread.sleep(2000);
            connect = NetWorkCheckUtil.getNetWorkConnect(baidu);
            log(baidu + "connect.getResponseCode() = "
                    + connect.getResponseCode());
            // getResponseCode is called twice; the second call reads the code the connection has
            // already received.
            if (connect.getResponseCode() != 200) {
                context.sendBroadcast(new Intent("mmy_net_work_error"));
                wb.setState(3);
            } else {
                wb.setState(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            log(e);
            wb.setState(3);
        } finally {
            if (connect != null) {
                connect.disconnect();
            }
        }
        context.notifyDataSetChanged();
    }

    private void log(Exception ex) {
        MMYLog.e(this.getClass().toString(), ex);
    }

    private void log(String mess) {
        MMYLog.e(this.getClass().toString(), mess);
    }
}
