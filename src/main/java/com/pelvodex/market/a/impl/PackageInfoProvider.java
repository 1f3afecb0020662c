/*
 * Builds MyAppInfo records for installed packages from three sources: PackageManager data, the APK
 * file on disk and the package's compiled manifest. getInstalledApps converts every installed
 * package. getUserApps and getDownloadingApps filter that list by the flags stored on each record,
 * while getSystemApps and getThirdPartyApps filter the raw package list themselves. Several
 * MyAppInfo setters receive data unrelated to their names; the comments below say what goes where.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;

import com.pelvodex.down.codec.FileSizeFormatter;
import com.pelvodex.market.base.AppQuery;
import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.CacheManager;
import com.pelvodex.market.util.FileLogger;
import com.evdebex.NativeManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 * 获取应用的相关信息
 *
 */
public class PackageInfoProvider implements AppQuery {

	/**
	 * File.lastModified returns the modification time in epoch milliseconds, or 0 when the file is
	 * missing or unreadable.
	 */
	private long getFileLastModified(String filePath) {
		File file = new File(filePath);
		return file.lastModified();
	}

	/**
	 * Fills a record from an ApplicationInfo. Any exception stops the filling, and the outer catch
	 * is empty, so the caller gets a partly filled record rather than an error.
	 */
	private MyAppInfo buildAppInfo(Context ctx, ApplicationInfo ai) {
		MyAppInfo appInfo = new MyAppInfo();
		try {
			String apkPath = ai.publicSourceDir;
			// type receives the icon resource id, and bannerUrl below receives the public APK
			// path.
			appInfo.setType(ai.icon);
			PackageManager pm = ctx.getPackageManager();
			appInfo.setAppName(ai.loadLabel(pm).toString());
			appInfo.setPackageName(ai.packageName);
			fillApkSize(appInfo, apkPath);
			appInfo.setBannerUrl(apkPath);
			appInfo.setVersionName(pm.getPackageInfo(ai.packageName, 0).versionName);
			appInfo.setVersionCode(pm.getPackageInfo(ai.packageName, 0).versionCode);
			boolean isInstallOnSd = false;
			try {
				isInstallOnSd = isInstallableOnSdCard(ctx, appInfo.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// needUpdate holds whether the manifest allows install on external storage.
			// downloading holds FLAG_EXTERNAL_STORAGE, and downloadedSize holds the APK's
			// modification time.
			appInfo.setNeedUpdate(isInstallOnSd);
			appInfo.setDownloading(isOnExternalStorage(ai));
			appInfo.setDownloadedSize(getFileLastModified(ai.sourceDir));
			appInfo.setSystemApp(isSystemApp(ai));
		} catch (Exception e) {
		}
		return appInfo;
	}

	/**
	 * Same mapping as buildAppInfo, but from a PackageInfo, so the version data needs no second
	 * lookup. Unlike buildAppInfo, any exception other than one from the manifest read reaches the
	 * caller.
	 */
	private MyAppInfo buildAppInfoFromPackage(Context ctx, PackageInfo pi) {
		MyAppInfo appInfo = new MyAppInfo();
		appInfo.setType(pi.applicationInfo.icon);
		appInfo.setPackageName(pi.packageName);
		appInfo.setVersionName(pi.versionName);
		appInfo.setVersionCode(pi.versionCode);
		appInfo.setAppName(pi.applicationInfo.loadLabel(ctx.getPackageManager()).toString());
		// The size comes from publicSourceDir, while the modification time and bannerUrl use
		// sourceDir.
		fillApkSize(appInfo, pi.applicationInfo.publicSourceDir);
		String apkPath = pi.applicationInfo.sourceDir;
		appInfo.setDownloadedSize(getFileLastModified(apkPath));
		appInfo.setDownloading(isOnExternalStorage(pi));
		appInfo.setSystemApp(isSystemApp(pi));
		appInfo.setBannerUrl(apkPath);
		boolean isInstallOnSd = false;
		try {
			isInstallOnSd = isInstallableOnSdCard(ctx, appInfo.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		appInfo.setNeedUpdate(isInstallOnSd);
		return appInfo;
	}

	/**
	 * Stores the APK's byte length in updateTime and its FileSizeFormatter text in installPath. A
	 * missing file has length 0, which is formatted the same way.
	 */
	private void fillApkSize(MyAppInfo appInfo, String apkPath) {
		File apkFile = new File(apkPath);
		long apkSize = apkFile.length();
		appInfo.setUpdateTime(apkSize);
		String formattedSize = String.valueOf(FileSizeFormatter.format((double) apkSize));
		appInfo.setInstallPath(formattedSize);
	}

	private void logError(Throwable t) {
		FileLogger.error(this.getClass().toString(), t);
	}

	/**
	 * Returns true exactly when FLAG_SYSTEM is set. Both other branches give false, so
	 * FLAG_UPDATED_SYSTEM_APP on its own never changes the result.
	 */
	private boolean isSystemApp(ApplicationInfo ai) {
		boolean isSystemApp;
		if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			isSystemApp = true;
		} else if ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			isSystemApp = false;
		} else {
			isSystemApp = false;
		}
		return isSystemApp;
	}

	private boolean isOnExternalStorage(PackageInfo pi) {
		return (pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	/**
	 * Builds the record through buildAppInfoFromPackage, then stores a description in downloadUrl,
	 * looked up by package name in a JSON object. The JSON comes from the change_desc_app_list
	 * preference, or from raw resource change_desc_system_apk when that key is absent. An unknown
	 * package or unparsable JSON leaves the description null.
	 */
	private MyAppInfo buildAppInfoWithDesc(Context ctx, PackageInfo pi) {
		String desc = null;
		String jsonString = null;
		SharedPreferences prefs = ctx.getSharedPreferences("change_desc_app_list", Context.MODE_PRIVATE);
		jsonString = prefs.getString("change_desc_app_list", null);
		if (jsonString == null) {
			// The raw resource is read again on every call, which means once per system package in
			// getSystemApps.
			InputStream inputStream = ctx.getResources().openRawResource(R.raw.change_desc_system_apk);
			byte[] buffer = CacheManager.getInstance().loadBytesFromStream(inputStream);
			jsonString = new String(buffer);
		}
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			if (jsonObject.has(pi.packageName)) {
				desc = jsonObject.getString(pi.packageName);
			}
		} catch (Exception e) {
			logError(e);
		}
		MyAppInfo appInfo = buildAppInfoFromPackage(ctx, pi);
		appInfo.setDownloadUrl(desc);
		return appInfo;
	}

	/**
	 * Opens the target package's compiled AndroidManifest.xml through its package context and
	 * reports whether its installLocation allows external storage. Only the root manifest tag is
	 * read, and the first other start tag ends the scan. A missing attribute gives false, and an
	 * unknown package makes createPackageContext throw to the caller.
	 */
	private boolean isInstallableOnSdCard(Context ctx, String packageName) throws Exception {
		Context foreignContext = ctx.createPackageContext(packageName, 0);
		AssetManager assets = foreignContext.getAssets();
		XmlResourceParser parser = assets.openXmlResourceParser("AndroidManifest.xml");
		try {
		int eventType = parser.getEventType();
		boolean result = false;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType != XmlPullParser.START_TAG) {
				eventType = parser.nextToken();
				continue;
			}
			if (parser.getName().matches("manifest")) {
				String locationValue = null;
				for (int i = 0; i < parser.getAttributeCount(); i++) {
					if (parser.getAttributeName(i).matches("installLocation")) {
						locationValue = parser.getAttributeValue(i);
						// Named values map to codes 0, 1 and 2; anything else is tried as a
						// number, because a compiled manifest may hold the value as an integer.
						// For example, "2" parses to 2 and gives true, "1" gives false, and
						// unparsable text stays -1 and keeps false.
						int locationCode = -1;
						if (locationValue != null && locationValue.equals("auto")) {
							locationCode = 0;
						} else if (locationValue != null && locationValue.equals("internalOnly")) {
							locationCode = 1;
						} else if (locationValue != null && locationValue.equals("preferExternal")) {
							locationCode = 2;
						}
						if (locationCode == -1) {
							try {
								locationCode = Integer.parseInt(locationValue);
							} catch (Exception ignored) {
							}
						}
						switch (locationCode) {
						case 0:
							result = true;
							break;
						case 1:
							result = false;
							break;
						case 2:
							result = true;
							break;
						default:
							break;
						}
						break;
					}
				}
				eventType = parser.nextToken();
				continue;
			}
			// any start tag other than <manifest> ends the scan
			return result;
		}
		return result;
		} finally {
			parser.close();
		}
	}

	private boolean isOnExternalStorage(ApplicationInfo ai) {
		return (ai.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0;
	}

	private boolean isSystemApp(PackageInfo pi) {
		boolean isSystemApp;
		if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
			isSystemApp = true;
		} else if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
			isSystemApp = false;
		} else {
			isSystemApp = false;
		}
		return isSystemApp;
	}

	/**
	 * Returns null when the package is not installed: getApplicationInfo throws, and the error is
	 * only logged.
	 */
	@Override
	public MyAppInfo getAppInfo(Context ctx, String packageName) {
		MyAppInfo appInfo = null;
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(packageName, 0);
			appInfo = buildAppInfo(ctx, ai);
		} catch (Exception e) {
			logError(e);
		}
		return appInfo;
	}

	@Override
	public ArrayList<MyAppInfo> getInstalledApps(Context ctx) {
		ArrayList<MyAppInfo> apps = new ArrayList<MyAppInfo>();
		PackageManager pm = ctx.getPackageManager();
		// Flags 0 asks for no extra package data. Exceptions from buildAppInfoFromPackage are not
		// caught here, so one failing package aborts the whole list.
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo pi : packages) {
			MyAppInfo appInfo = buildAppInfoFromPackage(ctx, pi);
			apps.add(appInfo);
		}
		return apps;
	}

	@Override
	public String[] searchFilePaths(String rootDir, String fileName) {
		return NativeManager.getSearchFile(rootDir, fileName);
	}

	/**
	 * Keeps records where both downloading (the external-storage flag) and the system flag are
	 * false, which leaves the non-system apps on internal storage.
	 */
	@Override
	public ArrayList<MyAppInfo> getUserApps(Context ctx) {
		ArrayList<MyAppInfo> userApps = new ArrayList<MyAppInfo>();
		ArrayList<MyAppInfo> allApps = getInstalledApps(ctx);
		for (MyAppInfo app : allApps) {
			boolean isUpdatedSystemApp = app.isDownloading();
			boolean isSystem = app.isSystemApp();
			if (!isUpdatedSystemApp && !isSystem) {
				userApps.add(app);
			}
		}
		return userApps;
	}

	@Override
	public File[] searchFiles(String rootDir, String fileName) {
		File[] result = null;
		String[] filePaths = searchFilePaths(rootDir, fileName);
		if (filePaths != null && filePaths.length > 0) {
			result = new File[filePaths.length];
			for (int i = 0; i < filePaths.length; i++) {
				result[i] = new File(filePaths[i]);
			}
		}
		return result;
	}

	/**
	 * Keeps non-system records whose downloading field is true. buildAppInfoFromPackage sets that
	 * field from FLAG_EXTERNAL_STORAGE, so the result is the non-system apps on external storage.
	 */
	@Override
	public ArrayList<MyAppInfo> getDownloadingApps(Context ctx) {
		ArrayList<MyAppInfo> apps = new ArrayList<MyAppInfo>();
		ArrayList<MyAppInfo> allApps = getInstalledApps(ctx);
		for (MyAppInfo app : allApps) {
			boolean isUpdatedSystemApp = app.isDownloading();
			boolean isSystem = app.isSystemApp();
			if (isUpdatedSystemApp && !isSystem) {
				apps.add(app);
			}
		}
		return apps;
	}

	/**
	 * Filters on FLAG_SYSTEM before building each record, and uses buildAppInfoWithDesc so every
	 * record carries its description in downloadUrl.
	 */
	@Override
	public ArrayList<MyAppInfo> getSystemApps(Context ctx) {
		ArrayList<MyAppInfo> apps = new ArrayList<MyAppInfo>();
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo pi : packages) {
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				MyAppInfo appInfo = buildAppInfoWithDesc(ctx, pi);
				apps.add(appInfo);
			}
		}
		return apps;
	}

	/**
	 * Adds packages without FLAG_SYSTEM and, through a second, separate check, packages with
	 * FLAG_UPDATED_SYSTEM_APP.
	 */
	@Override
	public ArrayList<MyAppInfo> getThirdPartyApps(Context ctx) {
		ArrayList<MyAppInfo> apps = new ArrayList<MyAppInfo>();
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo pi : packages) {
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				MyAppInfo appInfo = buildAppInfoFromPackage(ctx, pi);
				apps.add(appInfo);
			}
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				MyAppInfo appInfo = buildAppInfoFromPackage(ctx, pi);
				apps.add(appInfo);
			}
		}
		return apps;
	}
}
