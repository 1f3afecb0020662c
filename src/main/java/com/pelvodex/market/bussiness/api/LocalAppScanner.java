/*
 * Declares scans of the apps on the device, each taking a Context and returning MyAppInfo entries:
 * all, system, user, updates and new, plus lookup of one item by id and listing files or names by
 * extension or suffix. The default methods are aliases that each forward to one of these scans, so
 * implementing the abstract set is enough.
 */
package com.pelvodex.market.bussiness.api;

import android.content.Context;

import com.pelvodex.market.model.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

public interface LocalAppScanner {
	public ArrayList<MyAppInfo> scanAll(Context context);
	public ArrayList<MyAppInfo> scanSystem(Context context);
	public ArrayList<MyAppInfo> scanUser(Context context);
	public ArrayList<MyAppInfo> scanUpdates(Context context);
	public ArrayList<MyAppInfo> scanNew(Context context);
	public MyAppInfo findItem(Context context, String id);
	public File[] findFiles(String packageRef, String ext);

	public String[] listNames(String directory, String suffix);

	/** The names the package screens call. */
	default MyAppInfo findApp(Context context, String packageName) {
		// findApp passes the package name through as the id for findItem.
		return findItem(context, packageName);
	}

	default ArrayList<MyAppInfo> getInstalledApps(Context context) {
		return scanAll(context);
	}

	default ArrayList<MyAppInfo> getInstalledList(Context context) {
		return scanAll(context);
	}

	default ArrayList<MyAppInfo> load(Context context) {
		return scanAll(context);
	}

	default ArrayList<MyAppInfo> getSystemApps(Context context) {
		return scanSystem(context);
	}

	/** Apps kept on the phone's own storage. */
	default ArrayList<MyAppInfo> getMobileApps(Context context) {
		return scanUser(context);
	}

	/** Apps moved to the SD card. */
	default ArrayList<MyAppInfo> getSdApps(Context context) {
		// getSdApps maps to scanNew, not to a separate scan, so its result is whatever scanNew
		// yields.
		return scanNew(context);
	}
}
