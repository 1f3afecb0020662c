package com.pelvodex.market.dao.dao;

import android.content.Context;

import com.pelvodex.market.bussiness.ebi.LocalLoadCallback;
import com.pelvodex.market.vo.MyAppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * Lookups over installed apps, split into all, user, system, SD-card and phone-storage sets, plus
 * file search by name suffix under a path. Every app query has a twin that also takes a
 * LocalLoadCallback and returns the same type. The SEARCH_TYPE constants are implicitly public
 * static final, as interface fields always are. No method declared here takes them as an argument.
 */
public interface SearchPackageApi {

    /**
     * 搜索Class文件
     *
     */
    int SEARCH_TYPE_JAVA = 0;

    /**
     * 搜索C文件
     *
     */
    int SEARCH_TYPE_C = 1;


    /**
     * 根据包名称搜索应用
     * @param context 上下文
     * @param packageName 包名
     * @return 搜索到的应用
     */
    MyAppInfo searchMyAppInfoByPackageName(Context context, String packageName);

    /**
     * 根据包名称搜索应用
     * @param context 上下文
     * @param packageName 包名
     * @return 搜索到的应用
     */
    MyAppInfo searchMyAppInfoByPackageName(Context context, String packageName, LocalLoadCallback callback);

    /**
     * 获取所有应用
     * @param context 上下文
     * @return 应用列表
     */
    ArrayList<MyAppInfo> searchInstalledApps(Context context);

    /**
     * 获取所有应用
     * @param context 上下文
     * @return 应用列表
     */
    ArrayList<MyAppInfo> searchInstalledApps(Context context, LocalLoadCallback callback);

    /**
     * 获取手机所有用户应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledUserApps(Context context);

    /**
     * 获取手机所有用户应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledUserApps(Context context, LocalLoadCallback callback);

    /**
     * 获取手机所有系统应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledSystemApps(Context context);

    /**
     * 获取手机所有系统应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledSystemApps(Context context, LocalLoadCallback callback);

    /**
     * 获取手机所有安装在SD卡上的应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledSdApps(Context context);

    /**
     * 获取手机所有安装在SD卡上的应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledSdApps(Context context, LocalLoadCallback callback);

    /**
     * 获取手机所有安装在手机内存中的应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledMobelApps(Context context);

    /**
     * 获取手机所有安装在手机内存中的应用
     * @param context 上下文
     * @return 搜索到的应用列表
     */
    ArrayList<MyAppInfo> searchInstalledMobelApps(Context context, LocalLoadCallback callback);

    /**
     * 搜索指定后缀的字符串所在的文件路径
     * @param path 路径
     * @param filename 文件名
     * @return 搜索到的文件路径列表
     */
    String[] searchFilePath(String path, String filename);

    /**
     * 搜索指定后缀的字符串所在的文件工具类
     * @param path 路径
     * @param filename 文件名
     * @return 搜索到的文件工具类列表
     */
    File[] searchFile(String path, String filename);
}
