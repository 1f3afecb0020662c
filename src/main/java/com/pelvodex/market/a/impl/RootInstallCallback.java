package com.pelvodex.market.a.impl;

import android.content.Context;

import com.pelvodex.market.model.NewsItem;

/**
 * The answer to a root request made before a root install (UpdateChecker.startCheck/install):
 * whether root was granted, with the APK and the item handed back. PackageInstaller's own
 * RootInstallCallback is this type.
 */
public interface RootInstallCallback {
	void onResult(boolean result, Context context, String apk, NewsItem bean);
}
