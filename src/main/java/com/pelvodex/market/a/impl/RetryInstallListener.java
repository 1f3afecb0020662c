/*
 * Click handler for the retry button of the signature-error dialog. It closes the dialog, calls
 * installApp again on the installer reached through owner.owner.owner, and logs any exception
 * through that same installer.
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

class RetryInstallListener implements View.OnClickListener {

	private final Context context;
	private final Dialog dialog;
	private final String packageName;
	private final NewsItem app;
	final SignatureErrorTask owner;

	RetryInstallListener(SignatureErrorTask owner, Dialog dialog, Context context, String packageName, NewsItem app) {
		this.owner = owner;
		this.dialog = dialog;
		this.context = context;
		this.packageName = packageName;
		this.app = app;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		try {
			owner.owner.owner.installApp(context, packageName, app);
		} catch (Exception e) {
			owner.owner.owner.logError(e);
		}
	}
}
