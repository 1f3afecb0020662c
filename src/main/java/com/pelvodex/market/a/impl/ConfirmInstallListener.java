/*
 * Click handler for a confirm button. It closes the dialog it was given, then passes the package
 * name, app item and root-install callback to the installer that DeviceInfoFactory builds for the
 * stored context.
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvodex.market.bussiness.factory.DeviceInfoFactory;
import com.pelvodex.market.model.NewsItem;

class ConfirmInstallListener implements View.OnClickListener {

	private final Dialog dialog;
	private final Context context;
	private final String packageName;
	private final NewsItem app;
	private final PackageInstaller.RootInstallCallback callback;
	final PackageInstaller owner;

	ConfirmInstallListener(PackageInstaller owner, Dialog dialog, Context context, String packageName, NewsItem app,
			PackageInstaller.RootInstallCallback callback) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.packageName = packageName;
		this.app = app;
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed first, so it is already closed even if the install call throws.
		dialog.dismiss();
		DeviceInfoFactory.create(context).install(packageName, app, callback);
	}
}
