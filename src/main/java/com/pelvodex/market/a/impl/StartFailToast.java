/*
 * Runnable that shows a long toast saying the launch failed; it must run on a thread with a
 * Looper.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;
import android.widget.Toast;

class StartFailToast implements Runnable {
    final PackageInstaller owner;
    private final Context context;

    StartFailToast(PackageInstaller packageInstaller, Context context) {
        owner = packageInstaller;
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, "启动失败", Toast.LENGTH_LONG).show();
    }
}
