/*
 * Declares the app actions the rest of the market calls: opening an installer for a URL, launching
 * or uninstalling by package name, opening settings, installing a record or an APK, backing up a
 * system app, and checking whether a package is installed and its version state.
 */
package com.pelvodex.market.base;

import android.content.Context;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

/**
 * 约定应用的启动、安装、卸载等操作
 */
public interface AppManager {

	void openApkInstaller(Context context, String url);

	void openApp(Context context, String pname);

	boolean installFromDataApp(Context context, MyAppInfo app, String newApkUrl);

	boolean installFromAsec(Context context, MyAppInfo app, String apkUrl);

	void openAppSettings(Context context, String absoluteFile);

	boolean backupSystemApp(Context context, MyAppInfo app);

	void uninstallApp(Context context, String pname);

	void install(Context context, NewsItem app);

	int getInstalledVersionState(Context context, String pname, int versionCode);

	boolean isInstalled(Context context, String packageName);
	
}
