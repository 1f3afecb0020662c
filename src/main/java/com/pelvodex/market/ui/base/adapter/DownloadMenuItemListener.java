/*
 * Dispatches taps in a per-item dialog menu, always dismissing the dialog first. Position 0 runs a
 * primary action and position 1 a secondary action; menuType selects which actions these are.
 * Position 2 opens the detail screen for the item. Positions other than 0 to 2, and menuType
 * values outside 0 to 3, do nothing beyond closing the dialog.
 */
package com.pelvodex.market.ui.base.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pelvodex.market.bean.AppInfo2;
import com.pelvodex.market.bussiness.manager.AppActionHandler;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.view.DialogMenuView;
import com.pelvodex.market.util.CommonUtil;

class DownloadMenuItemListener implements DialogMenuView.MenuItemListener {
	final DownloadListAdapter.ItemClickListener listener;
	private final Dialog dialog;
	private final int menuType;
	private final AppInfo2 bean;
	private final AppActionHandler actionHandler;

	 DownloadMenuItemListener(DownloadListAdapter.ItemClickListener listener, Dialog dialog,
			int menuType, AppInfo2 bean, AppActionHandler actionHandler) {
		this.listener=listener;
		this.dialog = dialog;
		this.menuType = menuType;
		this.bean = bean;
		this.actionHandler = actionHandler;
	}

	@Override
	public void onMenuItemClick(DialogMenuView menuView, View itemView, int position) {
		dialog.dismiss();
		switch (position) {
		// Primary action by menuType. Types 0 and 1 open the item's package through
		// CommonUtil.appLauncher, using different openApp overloads, and are skipped when the
		// launcher is null. Type 2 starts a download, and type 3 installs the APK at the item's
		// stored path.
		case 0: {
			switch (menuType) {
			case 0:
				if (CommonUtil.appLauncher != null) {
					CommonUtil.appLauncher.openApp(bean.getPackageName());
				}
				break;
			case 1:
				if (CommonUtil.appLauncher != null) {
					CommonUtil.appLauncher.openApp(DownloadListAdapter.appContext, bean.getPackageName());
				}
				break;
			case 2:
				actionHandler.startDownload(DownloadListAdapter.appContext, bean);
				break;
			case 3:
				actionHandler.installApk(DownloadListAdapter.appContext, bean.getApkPath());
				break;
			}
			break;
		}
		case 1:
			// Types 0 and 1 show the adapter's cancel dialog, while types 2 and 3 go to
			// handleDownloadAction. Both use the adapter's downloader.
			switch (menuType) {
			case 0:
				case 1:
					listener.adapter.showCancelDialog(bean, listener.adapter.downloader);
				break;
			case 2:
			case 3:
				listener.adapter.handleDownloadAction(bean, listener.adapter.downloader);

				break;
			}
			break;
		case 2:
			Intent intent = new Intent();
			intent.setClass(DownloadListAdapter.appContext, ShowAppActivity.class);
			// With CLEAR_TOP, if ShowAppActivity already runs in the task, the activities above it
			// are closed instead of a new instance being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("news", bean);
			((Activity) DownloadListAdapter.appContext).startActivity(intent);
			break;
		}
	}
}
