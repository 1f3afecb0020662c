/*
 * Main-thread runnable from RootCheckTask that shows a short toast through the adapter's context
 * when root is unavailable.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.widget.Toast;

class RootDeniedToast implements Runnable {
    final RootCheckTask task;

    RootDeniedToast(RootCheckTask rootCheckTask) {
        task = rootCheckTask;
    }

    @Override
    public void run() {
        Toast.makeText(task.owner.context3, "无法获取到root权限", 0).show();
    }
}
