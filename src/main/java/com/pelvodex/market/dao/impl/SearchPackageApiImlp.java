/*
 * Native-backed variant of the package search API, handed out as one shared instance through
 * getInstance. File search goes to NativeManager.getSearchFile, the same call the base class
 * makes. Every installed-package query passes straight to SearchPackageApiBaseImlp unchanged.
 * SearchPackageApiFactry returns this class for type 1.
 */
package com.pelvodex.market.dao.impl;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.LocalLoadCallback;
import com.pelvodex.market.dao.dao.SearchPackageApi;
import com.pelvodex.market.vo.MyAppInfo;
import com.evdebex.NativeManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 通过本地库搜索文件的实现类。
 */
public class SearchPackageApiImlp extends SearchPackageApiBaseImlp {
    /**
     * Kept in a static field, so every caller of getInstance shares this one object.
     */
    private static SearchPackageApiImlp mSearchPackageApiImlp;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SearchPackageApiImlp() {

    }

    public static SearchPackageApi getInstance() {
        // Builds the object only on the first call; later calls return the same one, typed as the
        // SearchPackageApi interface.
        if (mSearchPackageApiImlp == null) {
            mSearchPackageApiImlp = new SearchPackageApiImlp();
        }
        return mSearchPackageApiImlp;
    }

    /*
     * (non-Javadoc)
     * @see
     * com.pelvodex.market.dao.impl.SearchPackageApiBaseImlp#searchFilePath(java
     * .lang.String, java.lang.String)
     */
    @Override
    public String[] searchFilePath(String pathDisk, String searchContent) {
        // Same native call as the base method; when it yields null or an empty array, the
        // inherited searchFile returns null.
        return NativeManager.getSearchFile(pathDisk, searchContent);
    }

    /*
     * (non-Javadoc)
     * @see
     * com.pelvodex.market.dao.impl.SearchPackageApiBaseImlp#searchFile(java.lang
     * .String, java.lang.String)
     */
    @Override
    public File[] searchFile(String pathDisk, String searchContent) {
        // The inherited searchFile calls back into the searchFilePath above, so the File array
        // reflects the native search results.
        return super.searchFile(pathDisk, searchContent);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledApps(Context context,
                                                    LocalLoadCallback callback) {
        // This and the package queries below run the base PackageManager code; they never touch
        // the native library.
        return super.searchInstalledApps(context, callback);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledApps(Context context) {
        return super.searchInstalledApps(context);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context) {
        return super.searchInstalledMobelApps(context);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledMobelApps(Context context,
                                                         LocalLoadCallback callback) {
        return super.searchInstalledMobelApps(context, callback);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledSdApps(Context context) {
        return super.searchInstalledSdApps(context);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledSdApps(Context context,
                                                      LocalLoadCallback callback) {
        return super.searchInstalledSdApps(context, callback);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context) {
        // System apps also get a description, read from shared preferences or the bundled raw JSON
        // by the base class.
        return super.searchInstalledSystemApps(context);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledSystemApps(Context context,
                                                          LocalLoadCallback callback) {
        return super.searchInstalledSystemApps(context, callback);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledUserApps(Context context) {
        return super.searchInstalledUserApps(context);
    }

    @Override
    public ArrayList<MyAppInfo> searchInstalledUserApps(Context context,
                                                        LocalLoadCallback callback) {
        return super.searchInstalledUserApps(context, callback);
    }

    @Override
    public MyAppInfo searchMyAppInfoByPackageName(Context context, String key) {
        // Returns null for a package that is not installed, after logging the failure under this
        // class's name.
        return super.searchMyAppInfoByPackageName(context, key);
    }

    @Override
    public MyAppInfo searchMyAppInfoByPackageName(Context context, String key,
                                                  LocalLoadCallback callback) {
        return super.searchMyAppInfoByPackageName(context, key, callback);
    }

}
