/*
 * Receives the outcome of the root request started by FirstInstallTipTask. On success the install
 * continues through installAfterRoot. On failure it removes the app from installingMap, shows the
 * get_root_fail toast, and opens the regular APK installer with the message from buildFailMessage.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.R;

class RootResultCallback implements PackageInstaller.RootInstallCallback {

	final FirstInstallTipTask owner;

	RootResultCallback(FirstInstallTipTask owner) {
		this.owner = owner;
	}

	@Override
	public void onRootResult(boolean isSuc, Context context, String packageName, NewsItem app) {
		if (isSuc) {
			owner.owner.installAfterRoot(context, packageName, app);
		} else {
			owner.owner.installingMap.remove(app.getNewsId());
			owner.owner.showLongToast(context, context.getResources().getString(R.string.get_root_fail));
			String failMsg = owner.owner.buildFailMessage(packageName, app);
			owner.owner.openApkInstaller(context, failMsg);
		}
	}
}
