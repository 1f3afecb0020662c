package com.pelvodex.market.base;

import android.content.Context;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

/**
 * 约定应用的启动、安装、卸载等操作
 */
public interface AppManager {

	void open(Context context, String url);

	void launch(Context context, String pname);

	boolean download(Context context, MyAppInfo app, String newApkUrl);

	boolean install(Context context, MyAppInfo app, String apkUrl);

	void cancel(Context context, String absoluteFile);

	boolean canUpdate(Context context, MyAppInfo app);

	void uninstall(Context context, String pname);

	void record(Context context, NewsItem app);

	/**
	 * Status is looked up by package name together with version code, so the same package at
	 * another version may report a different status.
	 */
	int getStatus(Context context, String pname, int versionCode);

	boolean isRunning(Context context, String packageName);
	
}
