/*
 * Runnable that first closes the dialog if it is still showing, then hands the path, item and
 * root-install callback to the installer that DeviceInfoFactory gives for this context. The dialog
 * may be null; the null and isShowing checks keep dismiss from running on a missing or closed
 * dialog.
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;
import android.content.Context;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.NewsItem;

class InstallTask implements Runnable {
    final PackageInstaller owner;
    private final Dialog dialog;
    private final Context context;
    private final String path;
    private final NewsItem app;
    private final PackageInstaller.RootInstallCallback callback;

    InstallTask(PackageInstaller packageInstaller, Dialog nDialog, Context context,
                String path, NewsItem app, PackageInstaller.RootInstallCallback callback) {
        owner = packageInstaller;
        dialog = nDialog;
        this.context = context;
        this.path = path;
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        DeviceInfoFactory.create(context).install(path, app, callback);
    }
}
