/*
 * Offers the same file and installed-app searches as SearchPackageApiImlp, but over the data-layer
 * search object that DataLayerFactry builds for type 0. getInstance creates a single instance on
 * the first call and reuses it. Every method passes its arguments straight to that object and
 * returns its result.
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
public class SearchPackageApiJavaImlp implements SearchPackageApiEbi {

	/**
	 * Shared instance, so the data layer is built with the Context from the first getInstance call
	 * and later contexts are ignored.
	 */
	private static SearchPackageApiJavaImlp mSearchPackageApiJavaImlp = null;

	private SearchPackageApi searchPackageApi = null;
	
	private SearchPackageApiJavaImlp(Context context){
	    // Type 0 selects this data-layer variant, where the other wrapper passes 1.
	    searchPackageApi = DataLayerFactry.createSearchPackageApi(context , 0);
	}
	
	public static SearchPackageApiJavaImlp getInstance(Context context){
		if(mSearchPackageApiJavaImlp == null){
			mSearchPackageApiJavaImlp = new SearchPackageApiJavaImlp(context);
		}
		return mSearchPackageApiJavaImlp;
	}

	@Override
	public String[] searchFilePath(String path, String suffix) {

		// Unlike SearchPackageApiImlp, no check for an existing directory runs first, so the
		// data-layer object alone decides what a missing path or a plain file gives back.
		return searchPackageApi.searchFilePath(path, suffix);
	}

	@Override
	public File[] searchFile(String path, String suffix) {

		return searchPackageApi.searchFile(path, suffix);

	}

	@Override
	public ArrayList<MyAppInfo> searchInstalledApps(Context context) {

		// Each installed-app query is a plain delegation, and the overloads that take a
		// LocalLoadCallback pass the callback through unchanged.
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
		
        // The lookup by package name is passed on as is, with no null or empty check on
        // packageName here.
        return searchPackageApi.searchMyAppInfoByPackageName(context, packageName);
	}

	@Override
	public MyAppInfo searchMyAppInfoByPackageName(Context context,
			String packageName, LocalLoadCallback localLoadCallback) {

        return searchPackageApi.searchMyAppInfoByPackageName(context, packageName , localLoadCallback);
	}
	

}
