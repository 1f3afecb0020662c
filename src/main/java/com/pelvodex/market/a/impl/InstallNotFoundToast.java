/*
 * Runnable that shows a long toast saying no system program was found to carry out the install; it
 * must run on a thread with a Looper.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;
import android.widget.Toast;

class InstallNotFoundToast implements Runnable {
    final PackageInstaller owner;
    private final Context context;

    InstallNotFoundToast(PackageInstaller packageInstaller, Context context) {
        owner = packageInstaller;
        this.context = context;
    }

    @Override
    public void run() {
        Toast.makeText(context, "找不到能够完成[安装]的系统程序:)", Toast.LENGTH_LONG)
                .show();
    }
}
