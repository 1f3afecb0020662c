/*
 * Variant of the package search API that needs no native library. searchFilePath is fixed to null,
 * so file search always yields null. All installed-package queries run the base class's
 * PackageManager code unchanged. A single instance is created in getInstance and shared.
 * SearchPackageApiFactry returns it for type 0 and for any unrecognised type.
 */
package com.pelvodex.market.dao.impl;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.LocalLoadCallback;
import com.pelvodex.market.dao.dao.SearchPackageApi;
import com.pelvodex.market.vo.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 不依赖本地库的实现，不支持文件搜索。
 */
public class SearchPackageApiJavaImpl extends SearchPackageApiBaseImlp{
     /**
      * Static holder for the shared instance; stays null until getInstance first runs.
      */
     private static SearchPackageApiJavaImpl mSearchPackageApiJavaImpl;


     /**
      * Private, so instances come only from getInstance.
      */
     private  SearchPackageApiJavaImpl(){
      
}
     
    public  static SearchPackageApi getInstance(){
     // Builds the object only on the first call; later calls return the same one.
     if(mSearchPackageApiJavaImpl==null){
         mSearchPackageApiJavaImpl=new SearchPackageApiJavaImpl();
     }
     return  mSearchPackageApiJavaImpl;
     }
	@Override
	public String[] searchFilePath(String pathDisk, String searchContent) {
		// Always null, which the base searchFile treats as no matches, so callers of either file
		// method must handle null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.impl.SearchPackageApiBaseImlp#searchFile(java.lang
	 * .String, java.lang.String)
	 */
	@Override
	public File[] searchFile(String pathDisk, String searchContent) {
		// Because searchFilePath above returns null, this returns null for any disk path and
		// search text.
		return super.searchFile(pathDisk, searchContent);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.impl.SearchPackageApiBaseImlp#searchInstalledApps
	 * (android.content.Context)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledApps(Context context) {
		// Every installed package, system and SD ones included, each built with size, install time
		// and the move flag from its manifest.
		return super.searchInstalledApps(context);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledApps(android
	 * .content.Context, com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledApps(Context context,
			LocalLoadCallback callback) {

		// An empty list is reported through onRequestError; the list, possibly empty, is returned
		// in both cases.
		return super.searchInstalledApps(context, callback);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledMobelApps(android
	 * .content.Context)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context) {

		// Internal-storage packages without the system flag.
		return super.searchInstalledMobelApps(context);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledMobelApps(android
	 * .content.Context, com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context,
			LocalLoadCallback callback) {

		// Same pattern: a non-empty result goes to onRequestEnd, and an empty one or an exception
		// goes to onRequestError.
		return super.searchInstalledMobelApps(context, callback);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledSdApps(android
	 * .content.Context)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledSdApps(Context context) {

		// Packages flagged as on external storage, with system apps left out; together with
		// searchInstalledMobelApps this covers every non-system package.
		return super.searchInstalledSdApps(context);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledSdApps(android
	 * .content.Context, com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledSdApps(Context context,
			LocalLoadCallback callback) {

		return super.searchInstalledSdApps(context, callback);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.impl.SearchPackageApiBaseImlp#searchInstalledSystemApps
	 * (android.content.Context)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context) {

		// Only packages with FLAG_SYSTEM, each with a description looked up by package name, which
		// is null when none is found.
		return super.searchInstalledSystemApps(context);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledSystemApps(android
	 * .content.Context, com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context,
			LocalLoadCallback callback) {

		return super.searchInstalledSystemApps(context, callback);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledUserApps(android
	 * .content.Context)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledUserApps(Context context) {

		// Packages without FLAG_SYSTEM, plus any with FLAG_UPDATED_SYSTEM_APP; a package passing
		// both tests is listed twice.
		return super.searchInstalledUserApps(context);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchInstalledUserApps(android
	 * .content.Context, com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	@Override
	public ArrayList<MyAppInfo> searchInstalledUserApps(Context context,
			LocalLoadCallback callback) {

		return super.searchInstalledUserApps(context, callback);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchMyAppInfoByPackageName
	 * (android.content.Context, java.lang.String)
	 */
	@Override
	public MyAppInfo searchMyAppInfoByPackageName(Context context,
			String packageName) {

		// Returns null for a package that is not installed; logError uses the runtime class, so
		// the failure is logged under this class's name.
		return super.searchMyAppInfoByPackageName(context, packageName);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.pelvodex.market.dao.dao.SearchPackageApi#searchMyAppInfoByPackageName
	 * (android.content.Context, java.lang.String,
	 * com.pelvodex.market.bussiness.ebi.LocalLoadCallback)
	 */
	@Override
	public MyAppInfo searchMyAppInfoByPackageName(Context context,
			String packageName, LocalLoadCallback callback) {

		// A null lookup is sent to onRequestError and null is returned; a found record goes to
		// onRequestEnd and is returned.
		return super.searchMyAppInfoByPackageName(context, packageName,
				callback);
	}

}
