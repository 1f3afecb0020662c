/*
 * Declares a per-Context cache of MyAppInfo items, their files and string keys: saving, checking,
 * removing and listing items, checking them against files or a path, and adding, testing and
 * clearing keys. The default methods at the end add no behaviour of their own; each forwards to
 * exactly one abstract method, so an implementation only supplies the abstract set and every alias
 * follows it.
 */
package com.pelvodex.market.bussiness.api;

import android.content.Context;

import com.pelvodex.market.model.MyAppInfo;
import com.pelvodex.market.model.NewsItem;

import java.io.File;
import java.util.List;

public interface CacheManager {
	public int getInt(Context context, String key,int defaultValue);
	public List<MyAppInfo> getItems(Context context);
	public void removeApp(Context context,NewsItem info);
	public void clearKey(Context context, String key);
	public void saveItems(Context context, List<MyAppInfo> items);
	public void saveItems(List<MyAppInfo> items);
	public boolean checkItem(Context context, MyAppInfo item);
	public boolean checkItemAt(Context context, MyAppInfo item, String filepath);
	public boolean checkFiles(Context context, MyAppInfo item, List<File> files);
	public String getDirectory(Context context);
	public void deleteFile(Context context, String fileStr);
	public void removeItems(List<MyAppInfo> items);
	public boolean isCached(Context context, MyAppInfo item);
	public boolean isCachedAt(Context context, MyAppInfo item, String filepath);
	public void deleteKey(Context context, String key);
	public void updateItems(List<MyAppInfo> items);
	public String[] getKeys(Context context);
	public boolean hasKey(Context context, String key);
	public void putKey(Context context, String key);
	public boolean isKeyValid(Context context, String key);

	/** The names the screens call. */
	default void download(Context context, NewsItem info) {
		// The default does nothing but call removeApp with the same context and item.
		removeApp(context, info);
	}

	default void launch(Context context, String packageName) {
		// launch, launchApp, retryRequest and saveRecord all end in clearKey with the package name
		// as the key, so each of them clears that key.
		clearKey(context, packageName);
	}

	default void launchApp(Context context, String packageName) {
		clearKey(context, packageName);
	}

	default void retryRequest(Context context, String packageName) {
		clearKey(context, packageName);
	}

	default void saveRecord(Context context, String packageName) {
		clearKey(context, packageName);
	}

	default boolean isInstalled(Context context, String packageName) {
		// An app counts as installed exactly when hasKey reports its package name as a key in this
		// cache.
		return hasKey(context, packageName);
	}

	default List<MyAppInfo> load(Context context) {
		return getItems(context);
	}

	default List<MyAppInfo> getAppList(Context context) {
		return getItems(context);
	}

	default List<MyAppInfo> queryInstalledList(Context context) {
		return getItems(context);
	}

	default List<MyAppInfo> loadCachedApps(Context context) {
		return getItems(context);
	}
}
