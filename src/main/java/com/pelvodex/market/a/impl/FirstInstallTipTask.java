/*
 * Runnable that starts an install through the owning PackageInstaller, with a RootResultCallback
 * for the root outcome. It then writes false to the isFristAndInstallTip preference and commits
 * it.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.util.PreferenceStore;

class FirstInstallTipTask implements Runnable {

	private final Context context;
	private final String packageName;
	private final NewsItem app;
	private final PreferenceStore preferences;
	final PackageInstaller owner;

	FirstInstallTipTask(PackageInstaller owner, Context context, String packageName, NewsItem app, PreferenceStore preferences) {
		this.owner = owner;
		this.context = context;
		this.packageName = packageName;
		this.app = app;
		this.preferences = preferences;
	}

	@Override
	public void run() {
		// The context comes from JobActivity.appContext if set, then
		// ShowAppActivity.context, then the context passed in. Either static field may be
		// null.
		Context contextToUse = context;
		if (null != JobActivity.appContext) {
			contextToUse = JobActivity.appContext;
		} else if (null != ShowAppActivity.context) {
			contextToUse = ShowAppActivity.context;
		}
		// The install call comes before the preference write, so the flag is cleared only if
		// installApp returns without throwing.
		owner.installApp(contextToUse, packageName, app, new RootResultCallback(this));
		preferences.putBoolean2("isFristAndInstallTip", false).commit2();
	}
}
