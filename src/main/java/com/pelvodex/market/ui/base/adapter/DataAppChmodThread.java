package com.pelvodex.market.ui.base.adapter;

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.api.UpdateChecker;
import com.pelvodex.market.model.MyAppInfo;

class DataAppChmodThread extends Thread {
    final PopupActionListener parent;
    private final boolean useRoot;
    private final UpdateChecker shell;
    private final CacheManager operator;
    private final MyAppInfo app;

    DataAppChmodThread(PopupActionListener popupActionListener, boolean root,
            UpdateChecker rts, CacheManager asecManager, MyAppInfo app) {
        super();
        this.parent = popupActionListener;
        this.useRoot = root;
        this.shell = rts;
        this.operator = asecManager;
        this.app = app;
    }

    @Override
    public void run() {
        if (useRoot) {
            shell.isNewer(
                    "chmod o+rx /data/app");
            operator.checkItemAt(
                    parent.host.adapter.getContext(), app, "/data/app");
        } else {
            operator.deleteKey(
                    parent.host.adapter.getContext(), app.getPackageName());
        }
    }
}
