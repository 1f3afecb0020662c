/*
 * Wraps the adapter's notifyDataSetChanged in a Runnable so it can be posted to the UI thread.
 */
package com.pelvodex.market.ui.detection;

/**
 * 故障排查适配器的刷新
 */
class NotifyAdapterTask implements Runnable {
    final DetectionActivity activity;

    NotifyAdapterTask(DetectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.adapter.notifyDataSetChanged();
    }
}
