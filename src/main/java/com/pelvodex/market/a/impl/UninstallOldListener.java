/*
 * Handler for the uninstall-old-version button. It closes the dialog, removes the app's news id
 * from installingMap, then asks the installer reached through owner.owner.owner to uninstall the
 * package named by app.getPname().
 */
package com.pelvodex.market.a.impl;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.pelvodex.market.model.NewsItem;

class UninstallOldListener implements View.OnClickListener {

	private final Dialog dialog;
	private final NewsItem app;
	private final Context context;
	final SignatureErrorTask owner;

	UninstallOldListener(SignatureErrorTask owner, Dialog dialog, NewsItem app, Context context) {
		this.owner = owner;
		this.dialog = dialog;
		this.app = app;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		owner.owner.owner.installingMap.remove(app.getNewsId());
		owner.owner.owner.uninstallApp(context, app.getPname());
	}
}
