/*
 * Opens the per-app overlay popup for a row of the system app list. It inflates the popup layout
 * into fields of the shared SystemInstalledAppDapter and shows or hides the move and uninstall
 * buttons by the adapter's systemFlags entry for this row. For rows in the lower half of the
 * screen it shifts the popup upward. It then binds every button to a listener built with this
 * object and the app, and shows the popup as a fade drop-down anchored on the clicked view.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.PopupUtil;
import com.pelvodex.market.util.CommonUtil;

class AppPopupClickListener implements View.OnClickListener {
    final SystemInstalledAppDapter adapter;
    private final int position;
    private final MyAppInfo app;

    AppPopupClickListener(SystemInstalledAppDapter dapter, int i, MyAppInfo info) {
        adapter = dapter;
        position = i;
        app = info;
    }

    @Override
    public void onClick(View view) {
        int yOffset = -20;
        // A fresh layout is inflated on each click and stored in the adapter's fields, so those
        // fields refer to the popup opened most recently.
        adapter.overlayView = View.inflate(adapter.context, R.layout.overlay_pop_system, null);
        adapter.runButton = (Button) adapter.overlayView.findViewById(R.id.system_app_run);
        adapter.detailButton = (Button) adapter.overlayView.findViewById(R.id.system_app_detail);
        adapter.moveButton = (Button) adapter.overlayView.findViewById(R.id.system_app_backup);
        adapter.uninstallButton = (Button) adapter.overlayView.findViewById(R.id.system_app_uninstall);
        adapter.moreButton = (Button) adapter.overlayView.findViewById(R.id.system_app_more);
        adapter.iconView = (ImageView) adapter.overlayView.findViewById(R.id.system_app_backup_line);
        adapter.thumbView = (ImageView) adapter.overlayView.findViewById(R.id.system_app_uninstall_line);
        int screenWidth = CommonUtil.screenWidth;
        int screenHeight = CommonUtil.screenHeight;
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int xOffset = screenWidth / 2;
        // A missing flag counts as false, which shows the move and uninstall buttons with their
        // two line images; only a true flag hides them.
        if (adapter.systemFlags.get(this.position) == null || !adapter.systemFlags.get(this.position)) {
            adapter.moveButton.setVisibility(0);
            adapter.uninstallButton.setVisibility(0);
            adapter.iconView.setVisibility(0);
            adapter.thumbView.setVisibility(0);
            // Rows whose top lies in the lower half get a larger upward offset that depends on the
            // branch and on whether a download URL is set. With a 100 px row this branch gives
            // -317 with a URL and -385 without; the other branch gives -228 or -259. Upper-half
            // rows keep -20.
            if (location[1] >= screenHeight / 2) {
                yOffset = this.app.getDownloadUrl() != null && !this.app.getDownloadUrl().equals("") ? -(view.getHeight() * 3 + 17) : -(view.getHeight() * 4 - 15);
            }
        } else {
            adapter.moveButton.setVisibility(8);
            adapter.uninstallButton.setVisibility(8);
            adapter.iconView.setVisibility(8);
            adapter.thumbView.setVisibility(8);
            if (location[1] >= screenHeight / 2) {
                yOffset = this.app.getDownloadUrl() != null && !this.app.getDownloadUrl().equals("") ? -(view.getHeight() * 2 + 28) : -(view.getHeight() * 3 - 41);
            }
        }
        adapter.runButton.setOnClickListener(new BackupAppRunListener(this, this.app));
        adapter.detailButton.setOnClickListener(new BackupAppDetailListener(this, this.app));
        adapter.moveButton.setOnClickListener(new BackupAppBackupListener(this, this.app));
        adapter.uninstallButton.setOnClickListener(new BackupAppUninstallListener(this, this.app));
        adapter.moreButton.setOnClickListener(new BackupAppDeleteListener(this, this.app));
        PopupUtil.showFadeDropDown(adapter.context, adapter.popupWindow, adapter.overlayView, view, xOffset, yOffset);
    }
}
