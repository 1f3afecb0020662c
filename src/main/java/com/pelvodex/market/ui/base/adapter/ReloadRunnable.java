/*
 * Defers reopening the operation menu for one app: when run, it asks the owning ItemActionListener
 * to show that app's menu.
 */
package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bean.AppInfo;

class ReloadRunnable implements Runnable {
    private final AppInfo app;

    ReloadRunnable(AppManagerAdapter.ItemActionListener itemActionListener, AppInfo appInfo) {
        owner = itemActionListener;
        app = appInfo;
    }

    final AppManagerAdapter.ItemActionListener owner;

    @Override
    public void run() {
        owner.showOperationMenu(app);
    }

}
