/*
 * Runs one export-or-details action for an app kept on the SD card, off the calling thread. When
 * the shell reported root, it grants other users read and execute on /mnt/asec/ and then exports
 * through exportAsecApk from there. Otherwise it opens the app's details screen. Context comes
 * through owner's owner adapter.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bussiness.api.AppActionHandler;
import com.pelvodex.market.bussiness.api.ShellExecutor;

class AsecMoveThread extends Thread {
    private final boolean canUsedSip;
    private final ShellExecutor shell;
    private final AppActionHandler operations;
    private final AppInfo app;

    AsecMoveThread(MenuItemClickListener menuItemClickListener, boolean canUsedSip, ShellExecutor rootCommandWrapper, AppActionHandler operationHandler,
                   AppInfo appInfo) {
        // owner is only used in run() to reach the adapter's context.
        owner = menuItemClickListener;
        this.canUsedSip = canUsedSip;
        shell = rootCommandWrapper;
        operations = operationHandler;
        app = appInfo;
    }

    final MenuItemClickListener owner;

    @Override
    public void run() {
        if (canUsedSip) {
            shell.exec("chmod o+rx /mnt/asec/");
            operations.exportAsecApk(owner.owner.adapter.getContext(), app, "/mnt/asec/");
        } else {
            operations.openDetails(owner.owner.adapter.getContext(), app.getPackageName());
        }
    }

}
