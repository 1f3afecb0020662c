/*
 * Handles a tap in an app's operation menu dialog: it closes the dialog, turns the tapped row into
 * an action index and dispatches on it. Launch, details and uninstall go straight to
 * AppActionHandler. The export branch probes for root and hands the work to a background thread.
 * The header row starts an update download, and the status branches change the app's status and
 * refresh the adapter.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bussiness.api.AppActionHandler;
import com.pelvodex.market.bussiness.api.AppInstallChecker;
import com.pelvodex.market.bussiness.api.ShellExecutor;
import com.pelvodex.market.bussiness.factory.RootManager;
import com.pelvodex.market.ui.util.view.DialogMenuView;
import com.pelvodex.market.util.CommonUtil;

class MenuItemClickListener implements DialogMenuView.MenuItemListener {
    private final Dialog dialog;
    private final AppInfo app;
    private final AppActionHandler operations;
    private final boolean hasHeader;
    private final AppInstallChecker appCallback;
    private final DialogMenuView menuView;

    MenuItemClickListener(AppManagerAdapter.ItemActionListener itemActionListener, Dialog dialog, boolean hasHeader, AppInfo appInfo, AppActionHandler operationHandler,
                          DialogMenuView dialogMenuView, AppInstallChecker appInstallCallback) {
        owner = itemActionListener;
        this.dialog = dialog;
        this.hasHeader = hasHeader;
        app = appInfo;
        operations = operationHandler;
        menuView = dialogMenuView;
        appCallback = appInstallCallback;
    }

    final AppManagerAdapter.ItemActionListener owner;

    /**
     * 集合中如果带有标題，则所有item的index将被加1
     */
    @Override
    public void onItemClick(final DialogMenuView menu, final View v, final int position) {

        // The dialog is dismissed before any branch runs, so it closes even when the index matches
        // no case.
        dialog.dismiss();

        // With a header, row 0 is the header and becomes -1. For example, position 5 becomes 4,
        // the export branch. Indexes that match no case do nothing.
        int currentSelectItem = position;
        if (hasHeader)// 如果带有标題，则标题的index是-1
        {
            currentSelectItem -= 1;
        }

        switch (currentSelectItem) {
            case 0:
                operations.launch(owner.adapter.getContext(), app.getPackageName());
                break;

            case 1:
                operations.openDetails(owner.adapter.getContext(), app.getPackageName());
                break;

            case 5:
                // A system app is not uninstalled here; instead a broadcast with jumpType 61 and
                // appTag 1 is sent.
                if (app.isSystemApp()) {


                    owner.adapter.getContext().sendBroadcast(
                            new Intent("mmy_choose_jump").putExtra("jumpType", 61).putExtra("appTag", 1));
                } else {
                    operations.uninstall(owner.adapter.getContext(), app.getPackageName());
                }
                break;

            case 4:

                // Root is probed on the calling thread. The result decides what the started thread
                // does, and isOnSdCard decides which thread class runs.
                ShellExecutor shell = RootManager.getShell(owner.adapter.getContext());

                boolean canUsedSip = shell.hasRoot();
                if (app.isOnSdCard()) {// 如果应用在sd卡中

                    new AsecMoveThread(this, canUsedSip, shell, operations, app).start();

                } else {
                    new AppDirMoveThread(this, canUsedSip, shell, operations, app).start();
                }

                break;

            case -1: // 这个是应该更新的菜单，要单独拿出来处理

                // Without a downloader set on CommonUtil, a tap on the header does nothing. The
                // patch info is disabled and the list refreshed before the download starts.
                if (CommonUtil.updateDownloader != null) {

                    owner.adapter.showToast("下载完成版");
                    app.getUpdateInfo().getPatchInfo().setEnabled(false);
                    owner.adapter.notifyDataSetChanged();

                    CommonUtil.updateDownloader.startDownload(owner.adapter.getContext(), app.getUpdateInfo().getDownloadInfo());

                }
                break;

            case 2:
                // The menu view's tag must be a non-null Integer, or the unboxing cast throws. It
                // decides which of three actions this row stands for.
                switch ((Integer) menuView.getTag()) {
                    case 0:

                        // Status -1 is set on the app and, if present, its update info, before
                        // updateAppStatus and a refresh.
                        app.setStatus( -1);

                        if (app.getUpdateInfo() != null) {// 处理升级的清单中的标志位
                            app.getUpdateInfo().setStatus( -1);
                        }

                        owner.adapter.updateAppStatus(appCallback, app);
                        owner.adapter.notifyDataSetChanged();
                        break;

                    case 1:
                        app.setStatus( -2);

                        if (app.getUpdateInfo() != null) {// 处理升级的清单中的标志位
                            app.getUpdateInfo().setStatus( -2);
                        }

                        owner.adapter.updateAppStatus(appCallback, app);
                        owner.adapter.notifyDataSetChanged();
                        break;

                    case 2:

                        // Only this sub-case passes the app straight to appCallback, with no
                        // status change or refresh.
                        appCallback.handle(app);
                        break;

                }
                break;

            case 3:

                // These are the same steps as sub-case 1 of index 2.
                app.setStatus( -2);

                if (app.getUpdateInfo() != null) {// 处理升级的清单中的标志位
                    app.getUpdateInfo().setStatus( -2);
                }

                owner.adapter.updateAppStatus(appCallback, app);
                owner.adapter.notifyDataSetChanged();

                break;

        }
    }
}
