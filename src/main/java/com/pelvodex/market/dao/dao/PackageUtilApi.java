package com.pelvodex.market.dao.dao;

import android.content.Context;

import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

/**
 * Package operations on the device: install, launch, uninstall, moving between phone storage and
 * SD card, signature lookup and system-app backup. Every method that touches installed packages
 * takes a Context, since the package manager is reached through it.
 */
public interface PackageUtilApi {


    /**
     * 安装文件
     * @param context
     * @param path
     */
    void installAPKFile(Context context,String path);



    /**
     * 检查apk包是否安装
     * @param context
     * @param packageName
     * @return
     */
    boolean isInstall(Context context,String packageName);

    /** Whether that package is installed at exactly that version code. */
    boolean isInstall(Context context, String packageName, int vcode);


    /**
     * 检查apk包是否安装(比较传递过来的versionCode与已安装的是否一致)
     * @param context 上下文
     * @param packageName 包名
     * @param versionCode 比较的版本
     * @return
     */
    int isInstalled(Context context, String packageName, int versionCode);


    /**
     * 运行一个相应的安装包
     * @param context
     * @param packageName
     */
    void openAppByPackageName(Context context, String packageName);

    /**
     * 运行一个相应的安装包
     * @param context
     * @param packageName
     */
    void runApp(Context context,String packageName);

    /**
     * 运行相应的应用管理
     * @param context
     * @param packageName
     */
    void openManageAppByPackageName(Context context,String packageName);

    /**
     * 根据包名卸载应用程序  (通知系统卸载应用)
     * @param context
     * @param packageName
     */
    void uninstallAppByPackageName(Context context,String packageName);

    /**
     * 根据包名移动应用程序到手机
     */
    boolean moveAppToMobile(Context context, MyAppInfo nInfo, String packageName);

    /**
     * 根据包名移动应用程序SD卡
     * @return true表示成功移动到SD卡
     */
    boolean moveAppToSd(Context context,MyAppInfo nInfo,String packageName);


    /**
     * 获取系统应用列表、
     * @return 
     */
    public String getSystemAppDescList();
    
    /**
     * 获取不可卸载的系统应用包名
     * @return
     */
    public String getCannotUninstallSysAppPackageName();

    /**
     * 获取签名
     * @param context
     * @param pckName
     * @return
     */
    public String getSignature(Context context, String pckName);



    /**
     * Install entry point that takes a News record instead of a raw apk path.
     */
    public void installApkByNews(Context context,News news);

    /**
     * 备份系统应用程序
     * @param context
     * @param myInfo
     */
    public boolean backupSysApp(Context context, MyAppInfo myInfo);

}
