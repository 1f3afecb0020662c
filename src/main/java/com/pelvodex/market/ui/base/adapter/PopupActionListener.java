package com.pelvodex.market.ui.base.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.api.ItemDao;
import com.pelvodex.market.bussiness.api.UpdateChecker;
import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.util.CommonUtil;

class PopupActionListener implements View.OnClickListener {
    final ItemActionListener host;
    private final View completeVersionButton;
    private final MyAppInfo app;
    private final View installButton;
    private final CacheManager operator;
    private final View uninstallButton;
    private final View moveButton;
    private final int moveMode;
    private final ItemDao handler;
    private final View moveToDataButton;
    private final View rootButton;
    private final View openButton;
    private final PopupWindow window;

    PopupActionListener(ItemActionListener itemActionListener,
            View completeVersionButton, MyAppInfo app, View installButton,
            CacheManager asecManager, View uninstallButton, View moveButton,
            int model, ItemDao state, View moveToDataButton, View rootButton,
            View openButton, PopupWindow window) {
        this.host = itemActionListener;
        this.completeVersionButton = completeVersionButton;
        this.app = app;
        this.installButton = installButton;
        this.operator = asecManager;
        this.uninstallButton = uninstallButton;
        this.moveButton = moveButton;
        this.moveMode = model;
        this.handler = state;
        this.moveToDataButton = moveToDataButton;
        this.rootButton = rootButton;
        this.openButton = openButton;
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        if (completeVersionButton == v) {
            host.adapter.showToast("下载完成版");
            app.getAppInfo().getIncrement().setEnabled(false);
            host.adapter.notifyDataSetChanged();
            // 保存下载选项
            CommonUtil.appSettings.save(host.adapter.getContext(),app.getAppInfo().buildDownloadRequest());
        } else if (installButton == v) {
            operator.clearKey(host.adapter.getContext(),
                    app.getPackageName());
        } else if (uninstallButton == v) {
            operator.deleteKey(host.adapter.getContext(),
                    app.getPackageName());
        } else if (moveButton == v) {
            switch (moveMode) {
                case 0:
                    app.setState(-1);
                    if (app.getAppInfo() != null) {
                        app.getAppInfo().setState(-1);
                    }

                    host.adapter.updateAppState(handler, app);
                    host.adapter.notifyDataSetChanged();

                    break;
                case 1:

                    app.setState(-2);
                    if (app.getAppInfo() != null) {
                        app.getAppInfo().setState(-2);
                    }

                    host.adapter.updateAppState(handler, app);
                    host.adapter.notifyDataSetChanged();

                    break;
                case 2:
                    handler.delete(app);
                    break;
            }

        } else if (moveToDataButton == v) {

            app.setState(-2);
            if (app.getAppInfo() != null) {
                app.getAppInfo().setState(-2);
            }
            host.adapter.updateAppState(handler, app);
            host.adapter.notifyDataSetChanged();

        } else if (rootButton == v) {
            UpdateChecker rts = DeviceInfoFactory.create(host.adapter.getContext());
            boolean root = rts.hasUpdate();
            if (app.isDownloading()) {
                new AsecChmodThread(this, root, rts, operator, app).start();
            } else {
                new DataAppChmodThread(this, root, rts, operator, app).start();
            }
        } else if (openButton == v) {
            if (app.isSystemApp()) {
                host.adapter.getContext().sendBroadcast(
                        new Intent("mmy_choose_jump").putExtra(
                                "jumpType",
                                61)
                                .putExtra("appTag",
                                        1));
            } else {
                operator.deleteFile(host.adapter.getContext(),
                        app.getPackageName());
            }
        }
        window.dismiss();
    }
}
