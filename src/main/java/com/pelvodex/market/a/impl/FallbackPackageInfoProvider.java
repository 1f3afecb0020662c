/*
 * Singleton variant of PackageInfoProvider that keeps the base class's app lookup and listing. It
 * replaces the file search with one that returns null, so searchFiles also returns null every
 * time.
 */
package com.pelvodex.market.a.impl;

import android.content.Context;

import com.pelvodex.market.base.AppQuery;
import com.pelvodex.market.model.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

public class FallbackPackageInfoProvider extends PackageInfoProvider {
	private static FallbackPackageInfoProvider instance = null;

	private FallbackPackageInfoProvider() {
	};

	/**
	 * Creates the one instance on the first call and returns that same instance on every later
	 * call, typed as AppQuery.
	 */
	public static AppQuery getInstance() {
		if (instance == null) {
			instance = new FallbackPackageInfoProvider();
		}
		return instance;
	}

	@Override
	public MyAppInfo getAppInfo(Context ctx, String packageName) {
		return super.getAppInfo(ctx, packageName);
	}

	@Override
	public ArrayList<MyAppInfo> getInstalledApps(Context ctx) {
		return super.getInstalledApps(ctx);
	}

	@Override
    public String[] searchFilePaths(String rootDir, String fileName) {
		return null;
	}

	@Override
	public ArrayList<MyAppInfo> getUserApps(Context ctx) {
		return super.getUserApps(ctx);
	}

	/**
	 * Turns each path into a File in the same order. A null or empty path array gives null, not an
	 * empty array, so callers must check for null.
	 */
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

	@Override
	public ArrayList<MyAppInfo> getDownloadingApps(Context ctx) {
		return super.getDownloadingApps(ctx);
	}

	@Override
	public ArrayList<MyAppInfo> getSystemApps(Context ctx) {
		return super.getSystemApps(ctx);
	}

	@Override
	public ArrayList<MyAppInfo> getThirdPartyApps(Context ctx) {
		return super.getThirdPartyApps(ctx);
	}
}
