package com.pelvodex.market.base;

import android.content.Context;

import com.pelvodex.market.model.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 约定应用相关的加载查询操作
 */
public interface AppQuery {

	/**
	 * 获取系统应用
	 */
	ArrayList<MyAppInfo> getSystemApps(Context context);

	/**
	 * 获取其他所有用户应用
	 */
	ArrayList<MyAppInfo> getUserApps(Context context);

	/**
	 * 获取所有手机中已安装的应用
	 */
	ArrayList<MyAppInfo> getInstalledApps(Context context);

	/**
	 * 获取所有手机中可更新的应用
	 */
	ArrayList<MyAppInfo> getThirdPartyApps(Context context);
	
	/**
	 * 获取所有手机中正在下载的应用
	 */
	ArrayList<MyAppInfo> getDownloadingApps(Context context);

	/**
	 * 根据包名查找应用
	 */
	MyAppInfo getAppInfo(Context context, String packageName);

	/**
	 * 从文件夹中查找与文件后缀名匹配的所有文件
	 */
	File[] searchFiles(String rootPath, final String extension);

	/**
	 * 从文件夹中查找与文件后缀名匹配的所有文件路径
	 */
	String[] searchFilePaths(String rootPath, final String extension);
}
