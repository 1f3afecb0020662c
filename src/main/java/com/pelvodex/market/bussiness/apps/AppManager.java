package com.pelvodex.market.bussiness.apps;

import android.content.Context;

import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The package actions for the screens that work with version B's NewsItem and MyAppInfo: each call
 * runs through version A's PackageUtilApiEbi (open, uninstall, install, move, back up, sort, the
 * running apps), with the app records copied between the two MyAppInfo types.
 */
public class AppManager implements CacheManager {

	private static AppManager instance;
	private final PackageUtilApiEbi packages;

	private AppManager(Context context) {
		packages = PackageUtilApiEbiFactry.createPackageUtilApi(context);
	}

	public static synchronized AppManager getInstance(Context context) {
		if (instance == null) {
			instance = new AppManager(context);
		}
		return instance;
	}

	static com.pelvodex.market.vo.MyAppInfo toA(MyAppInfo item) {
		com.pelvodex.market.vo.MyAppInfo app = new com.pelvodex.market.vo.MyAppInfo();
		app.setPackageName(item.getPackageName());
		app.setAppName(item.getAppName());
		app.setVersionName(item.getVersionName());
		app.setVersionCode(item.getVersionCode());
		app.setSizeByte(item.getSize());
		app.setInstallTime(item.getUpdateTime());
		app.setFileDir(item.getInstallPath());
		return app;
	}

	static MyAppInfo toB(com.pelvodex.market.vo.MyAppInfo app) {
		MyAppInfo item = new MyAppInfo();
		item.setPackageName(app.getPackageName());
		item.setAppName(app.getAppName());
		item.setVersionName(app.getVersionName());
		item.setVersionCode(app.getVersionCode());
		item.setSize(app.getSizeByte());
		item.setUpdateTime(app.getInstallTime());
		item.setInstallPath(app.getFileDir());
		return item;
	}

	private static List<com.pelvodex.market.vo.MyAppInfo> toA(List<MyAppInfo> items) {
		List<com.pelvodex.market.vo.MyAppInfo> apps = new ArrayList<com.pelvodex.market.vo.MyAppInfo>();
		for (MyAppInfo item : items) {
			apps.add(toA(item));
		}
		return apps;
	}

	/** Puts items into the order that the sorted copies have (matched by package name). */
	private static void reorder(List<MyAppInfo> items, List<com.pelvodex.market.vo.MyAppInfo> sorted) {
		List<MyAppInfo> rest = new ArrayList<MyAppInfo>(items);
		items.clear();
		for (com.pelvodex.market.vo.MyAppInfo app : sorted) {
			for (int i = 0; i < rest.size(); i++) {
				String name = rest.get(i).getPackageName();
				if (name != null && name.equals(app.getPackageName())) {
					items.add(rest.remove(i));
					break;
				}
			}
		}
		items.addAll(rest);
	}

	/** The install state of that package at that version code (PackageUtilApiEbi.isInstalled). */
	@Override
	public int getInt(Context context, String packageName, int versionCode) {
		return packages.isInstalled(context, packageName, versionCode);
	}

	/** The installed apps. */
	@Override
	public List<MyAppInfo> getItems(Context context) {
		List<MyAppInfo> items = new ArrayList<MyAppInfo>();
		List<com.pelvodex.market.vo.MyAppInfo> apps = packages.getInstalledApp(context);
		if (apps != null) {
			for (com.pelvodex.market.vo.MyAppInfo app : apps) {
				items.add(toB(app));
			}
		}
		return items;
	}

	/** Installs the item's downloaded APK (the path the download cache gives it). */
	@Override
	public void removeApp(Context context, NewsItem info) {
		packages.installAPKFile(context, com.pelvodex.market.util.CacheManager.getInstance().resolveFilePath(info));
	}

	/** Opens the app. */
	@Override
	public void clearKey(Context context, String packageName) {
		packages.openAppByPackageName(context, packageName);
	}

	/** Sorts by the colour of the app's state. */
	@Override
	public void saveItems(Context context, List<MyAppInfo> items) {
		List<com.pelvodex.market.vo.MyAppInfo> apps = toA(items);
		packages.sortByColor(context, apps);
		reorder(items, apps);
	}

	/** Sorts by install time. */
	@Override
	public void saveItems(List<MyAppInfo> items) {
		List<com.pelvodex.market.vo.MyAppInfo> apps = toA(items);
		packages.sortByTime(apps);
		reorder(items, apps);
	}

	/** Backs the system app up to the SD card. */
	@Override
	public boolean checkItem(Context context, MyAppInfo item) {
		return packages.backupSysApp(context, toA(item));
	}

	/** Moves the app to the SD card (as root, from filepath). */
	@Override
	public boolean checkItemAt(Context context, MyAppInfo item, String filepath) {
		return packages.moveAppToSd(context, toA(item), filepath);
	}

	/** Deletes the app's backup among files. */
	@Override
	public boolean checkFiles(Context context, MyAppInfo item, List<File> files) {
		return packages.deleteBackupApp(context, toA(item), files);
	}

	/** The package of the app in front. */
	@Override
	public String getDirectory(Context context) {
		return packages.getFirstRunningActivityPackageName(context);
	}

	/** Uninstalls the app (the system's dialog). */
	@Override
	public void deleteFile(Context context, String packageName) {
		packages.uninstallAppByPackageName(context, packageName);
	}

	/** Sorts by name. */
	@Override
	public void removeItems(List<MyAppInfo> items) {
		List<com.pelvodex.market.vo.MyAppInfo> apps = toA(items);
		packages.sortByName(apps);
		reorder(items, apps);
	}

	/** Restores the backed-up system app. */
	@Override
	public boolean isCached(Context context, MyAppInfo item) {
		return packages.recoverySystemApp(context, toA(item));
	}

	/** Moves the app back to the phone (as root, from filepath). */
	@Override
	public boolean isCachedAt(Context context, MyAppInfo item, String filepath) {
		return packages.moveAppToMobile(context, toA(item), filepath);
	}

	/** Opens the system's page of the app (moving it by hand where there is no root). */
	@Override
	public void deleteKey(Context context, String packageName) {
		packages.openManageAppByPackageName(context, packageName);
	}

	/** Sorts by size. */
	@Override
	public void updateItems(List<MyAppInfo> items) {
		List<com.pelvodex.market.vo.MyAppInfo> apps = toA(items);
		packages.sortBySize(apps);
		reorder(items, apps);
	}

	/** The packages running in front. */
	@Override
	public String[] getKeys(Context context) {
		return packages.getFirstRunningPackageNameArrays(context);
	}

	/** Whether the app is installed. */
	@Override
	public boolean hasKey(Context context, String packageName) {
		return packages.isInstall(context, packageName);
	}

	/** Starts the app. */
	@Override
	public void putKey(Context context, String packageName) {
		packages.runApp(context, packageName);
	}

	/** Whether the app is the one in front. */
	@Override
	public boolean isKeyValid(Context context, String packageName) {
		return packages.isTopRunning(context, packageName);
	}
}
