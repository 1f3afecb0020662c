/*
 * Runnable that starts a network check through the given receiver with the stored context; the
 * receiver posts it to run after a delay.
 */
package com.pelvodex.market.ui.util;

import android.content.Context;

class NetworkCheckRunnable implements Runnable {
  final NetworkMonitor.NetworkReceiver receiver;
  private final Context context;

  NetworkCheckRunnable(NetworkMonitor.NetworkReceiver receiver, Context context) {
    this.receiver = receiver;
    this.context = context;
  }

  public void run() {
    this.receiver.checkNetwork(this.context);
  }
}
