/*
 * Background probe of one check host. It requests the host at the receiver's current index and
 * advances that index. A 200 response marks the monitor available, resets the index and broadcasts
 * mmy_net_work_enable. A non-200 response or an exception marks the monitor unavailable and starts
 * another check against the next host. Once the index passes 2, it broadcasts mmy_net_work_error
 * instead and resets the index to 0.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;
import android.content.Intent;

import com.pelvodex.market.util.BackgroundTask;
import com.pelvodex.market.util.FileLogger;

import java.net.HttpURLConnection;

class NetworkCheckTask extends BackgroundTask<String, String, String> {
  final NetworkMonitor.NetworkReceiver receiver;
  private final Context context;

  NetworkCheckTask(NetworkMonitor.NetworkReceiver receiver, Context context) {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  protected String doInBackground(String... params) {
    HttpURLConnection connection = null;
    try {
      FileLogger.info(getClass().toString(), "检查网络状态：" + this.receiver.hosts[this.receiver.hostIndex]);
      String[] hosts = this.receiver.hosts;
      // The index is read before the increment, so this probe uses the current host and the next
      // check uses the following one.
      int index = this.receiver.hostIndex;
      NetworkMonitor.NetworkReceiver networkReceiver = this.receiver;
      int current = networkReceiver.hostIndex;
      networkReceiver.hostIndex = (current + 1);
      //获取连接数据
      connection = UtilConstants.openConnection(hosts[index]);
      if (connection.getResponseCode() != 200) {
        this.receiver.monitor.connectionState = -1;
        // With three hosts, failed probes at 0, 1 and 2 leave the index at 3, which triggers the
        // error broadcast; each retry is a new task started from this background thread.
        if (this.receiver.hostIndex > 2) {
          this.context.sendBroadcast(new Intent("mmy_net_work_error"));
          this.receiver.hostIndex = 0;
        } else{
          this.receiver.checkNetwork(this.context);
        }
      } else {
        this.receiver.hostIndex = 0;
        this.receiver.monitor.connectionState = 1;
        this.context.sendBroadcast(new Intent("mmy_net_work_enable"));
        connection.disconnect();
      }
    } catch (Exception e) {
      this.receiver.monitor.logError(e);
      this.receiver.monitor.connectionState = -1;
      if (this.receiver.hostIndex > 2) {
        this.context.sendBroadcast(new Intent("mmy_net_work_error"));
        this.receiver.hostIndex = 0;
      } else{
        this.receiver.checkNetwork(this.context);
      }
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return null;
  }
}
