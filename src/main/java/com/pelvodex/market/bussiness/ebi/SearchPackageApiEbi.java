/*
 * Declares lookups of installed apps split into sets: all apps, system apps, user apps, apps on
 * the SD card and apps on phone storage. It also declares a lookup of one app by package name and
 * a search for files by name within a folder. Each app query has a second form that also takes a
 * LocalLoadCallback.
 */
package com.pelvodex.market.bussiness.ebi;

import android.content.Context;

import com.pelvodex.market.vo.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 包查询类，查询已经安装的APK和文件目录下的APK
 */
public interface SearchPackageApiEbi {
	/**
	 * 获取安装在手机上的应用
	 *
	 */
	ArrayList<MyAppInfo> searchInstalledApps(Context context);
	/**
	 * Overloads like this one take a LocalLoadCallback, which offers start, result and error
	 * notifications to the caller.
	 */
	ArrayList<MyAppInfo> searchInstalledApps(Context context,LocalLoadCallback loadListener);
	/**
	 * 获取安装在手机上的系统应用
	 */
	ArrayList<MyAppInfo> searchInstalledSystemApps(Context context);
	ArrayList<MyAppInfo> searchInstalledSystemApps(Context context,LocalLoadCallback loadListener);
	/**安装在手机上的自定义应用*/
	ArrayList<MyAppInfo> searchInstalledUserApps(Context context);
	ArrayList<MyAppInfo> searchInstalledUserApps(Context context,LocalLoadCallback loadListener);
	/**安装在SD卡上的应用*/
	ArrayList<MyAppInfo> searchInstalledSdApps(Context context);
	ArrayList<MyAppInfo> searchInstalledSdApps(Context context,LocalLoadCallback loadListener);
	/**安装在手机上的应用*/
	ArrayList<MyAppInfo> searchInstalledMobelApps(Context context);
	ArrayList<MyAppInfo> searchInstalledMobelApps(Context context,LocalLoadCallback loadListener);
	/**
	 * 根据包名，返回可用的包信息
	 *
	 * @param packageName  包名
	 */
	MyAppInfo searchMyAppInfoByPackageName(Context context, String packageName);
	MyAppInfo searchMyAppInfoByPackageName(Context context, String packageName, LocalLoadCallback loadListener);
	/**
	 * C方法和JAVA方法
	 */
	public static final int SEARCH_TYPE_JAVA = 0;
	/**
	 * Interface fields are implicitly public static final, so these two are constants of 0 and 1.
	 */
	public static final int SEARCH_TYPE_C = 1;

	/**
	 * 搜索单文件
	 * @param folderPath
	 * @param fileName
	 */
	File[] searchFile(String folderPath, final String fileName);

	/**
	 * 返回的是文件的绝对路径，可以用于启动Activity ACTION_VIEW
	 * @param folderPath 当前文件夹路径的绝对路径
	 * @param fileName 文件名，后缀，如：123.apk
	 * @return String[] 返回获取的文件的绝对路径
	 */
	String[] searchFilePath(String folderPath, final String fileName);

}
