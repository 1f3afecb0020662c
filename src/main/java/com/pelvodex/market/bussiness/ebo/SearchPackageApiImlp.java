/*
 * Gives one shared object for finding package files on disk and listing installed apps, backed by
 * the data-layer search object that DataLayerFactry builds for type 1. The static getInstance
 * creates it on the first call and returns the same one afterwards. The two file searches first
 * check that the path is an existing directory and return null otherwise, while every
 * installed-app query passes its arguments straight to the data-layer object.
 */
package com.pelvodex.market.bussiness.ebo;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.LocalLoadCallback;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.dao.dao.SearchPackageApi;
import com.pelvodex.market.dao.factry.DataLayerFactry;
import com.pelvodex.market.vo.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 搜索安装包接口实现类
 *
 */
public class SearchPackageApiImlp implements SearchPackageApiEbi {
	/**
	 * Kept for the life of the class, so once it is set, the context given to later getInstance
	 * calls is not used.
	 */
	private static SearchPackageApiImlp mSearchPackageApiImlp = null;

	private SearchPackageApi searchPackageApi = null;
	
	private SearchPackageApiImlp(Context context){
	    // Type 1 picks this data-layer variant; SearchPackageApiJavaImlp makes the same calls but
	    // asks for type 0.
	    searchPackageApi = DataLayerFactry.createSearchPackageApi(context , 1);
	}
	
	public static SearchPackageApiImlp getInstance(Context context){
		if(mSearchPackageApiImlp == null){
			mSearchPackageApiImlp = new SearchPackageApiImlp(context);
		}
		return mSearchPackageApiImlp;
	}
	
	@Override
	public String[] searchFilePath(String path, String suffix) {

		// A null here means the path is missing or names a plain file, not that nothing matched,
		// because the search itself is not run in that case.
		if (isDirectory(path)) {
			return searchPackageApi.searchFilePath(path, suffix);
		} else {

			return null;
		}

	}

	@Override
	public File[] searchFile(String path, String suffix) {
		if (isDirectory(path)) {
			return searchPackageApi.searchFile(path, suffix);
		} else {

			return null;
		}
	}

	/**
	 * 
	 * 判断路径必须为已存在的目录，不能为单个文件
	 */
	private boolean isDirectory(String path) {
		// A null path makes the File constructor throw NullPointerException, which reaches the
		// caller of searchFilePath or searchFile.
		File file = new File(path);
		// The single bar does not short-circuit, so both tests run; the result is false if the
		// path does not exist or is not a directory, so a path to one .apk file gives false.
		if ((!file.exists()) | (!file.isDirectory())) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledApps(Context context) {
		
		// The installed-app queries add no checks, and each overload that takes a
		// LocalLoadCallback passes that callback on unchanged.
		return searchPackageApi.searchInstalledApps(context);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledApps(Context context,
			LocalLoadCallback localLoadCallback) {

		return searchPackageApi.searchInstalledApps(context, localLoadCallback);

	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context) {

		return searchPackageApi.searchInstalledMobelApps(context);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context,
			LocalLoadCallback localLoadCallback) {

		return searchPackageApi.searchInstalledMobelApps(context, localLoadCallback);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledSdApps(Context context) {

		return searchPackageApi.searchInstalledSdApps(context);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledSdApps(Context context,
			LocalLoadCallback localLoadCallback) {

		return searchPackageApi.searchInstalledSdApps(context, localLoadCallback);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context) {

		return searchPackageApi.searchInstalledSystemApps(context);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context,
			LocalLoadCallback localLoadCallback) {

		return searchPackageApi.searchInstalledSystemApps(context, localLoadCallback);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledUserApps(Context context) {

		return searchPackageApi.searchInstalledUserApps(context);
	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledUserApps(Context context,
			LocalLoadCallback localLoadCallback) {

		return searchPackageApi.searchInstalledUserApps(context, localLoadCallback);
	}

	@Override
	public MyAppInfo searchMyAppInfoByPackageName(Context context,
			String packageName) {
        return searchPackageApi.searchMyAppInfoByPackageName(context, packageName);
	}

	@Override
	public MyAppInfo searchMyAppInfoByPackageName(Context context,
			String packageName, LocalLoadCallback localLoadCallback) {

        return searchPackageApi.searchMyAppInfoByPackageName(context, packageName ,localLoadCallback);
	}


}
