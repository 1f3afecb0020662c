package com.pelvodex.market.bussiness.ebi;

import android.content.Context;

import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.io.File;
import java.util.List;

/**
 * package工具类，用于获取package信息
 */
public interface PackageUtilApiEbi {

	/**
	 * 获取移动里的程序包信息
	 *
	 * @param context
	 */
	List<MyAppInfo> getInstalledApp(Context context);

	/**
	 * 打开软件
	 * @param packageName
	 */
	void openAppByPackageName(Context context, String packageName);

	/**
	 * 进入【应用程序信息】界面，这里无法直接管理，只能手动管理移动的 APP卸载与备份
	 *
	 * @param packageName
	 */
	void openManageAppByPackageName(Context context, String packageName);

	/**
	 * 判断APP是否在顶层运行
	 *
	 * @param packageName APP包名
	 */
	boolean isTopRunning(Context context, String packageName);

	/**
	 * 卸载APP
	 *
	 * @param packageName APP包名
	 */
	void uninstallAppByPackageName(Context context, String packageName);

	/**
	 * 返回非系统的安装已经安装的应用
	 *
	 * @param packageName
	 */
	int isInstalled(Context context, String packageName, int versionCode);

	/**
	 * 启动软件程序
	 *
	 * @param packageName
	 */
	void runApp(Context context, String packageName);

	/**
	 * 获取最前端运行的Activity所在的包名
	 *
	 * @return 获取的指定信息
	 */
	String getFirstRunningActivityPackageName(Context context);

	/**
	 * 获取手机中正在运行的程序信息，是进程列表
	 *
	 * @return 获取的指定信息
	 */
	String[] getFirstRunningPackageNameArrays(Context context);

	/**
	 * 获取需要忽略的软件包名
	 */
	void getCannotUninstallSysAppPackageName(Context context);

	/**
	 * 不能卸载的系统软件集合
	 */
	void getSystemAppDescList(Context context);

	/**
	 * 判断某个APP是否安装了
	 */
	public boolean isInstall(Context context, String packageName);

	/**
	 * 判断某个APP是否安装了
	 */
	public boolean isInstall(Context context, String packageName, int vertion);

	/**
	 * Installs from a path string, while installApkByNews below installs from a download record.
	 */
	void installAPKFile(Context context, String activityPath);

	void installApkByNews(Context context, News news);

	/**
	 * 应用list排序，最后运用的排在list前面
	 */
	void SortByTime(String getCurrentPackageName, List<MyAppInfo> list);

	/**
	 * 应用list排序，按照启动时间排序
	 */
	void sortByTime(List<MyAppInfo> list);

	/**
	 * 应用list排序，按照app名字排序
	 */
	void sortByName(List<MyAppInfo> list);

	/**
	 * 应用list排序，按照大小排序
	 */
	void sortBySize(List<MyAppInfo> list);

	/**
	 * Like the other sort methods this returns void, so it reorders the given list in place. It is
	 * the only sort method that needs a Context.
	 */
	void sortByColor(Context context, List<MyAppInfo> myAppInfolList);

	/**
	 * 搬移程序到内置区域
	 *
	 * @param context
	 * @param myAppInfo
	 * @param packageName
	 */
	boolean moveAppToMobile(Context context, MyAppInfo myAppInfo, String packageName);

	/**
	 * Counterpart of moveAppToMobile. Both take a MyAppInfo and a package name, which callers
	 * should keep for the same app.
	 */
	boolean moveAppToSd(Context context, MyAppInfo myAppInfo, String packageName);

	/**
	 * The signature of the named package comes back as a String.
	 */
	String getSignature(Context context, String packageName);

	/**
	 * 备份系统apk
	 *
	 * @param context
	 * @param myAppInfo MyAppInfo
	 */
	public boolean backupSysApp(Context context, MyAppInfo myAppInfo);

	/**
	 * 恢复程序
	 *
	 * @param myAppInfo
	 */
	public boolean recoverySystemApp(Context context, MyAppInfo myAppInfo);


	/**
	 * Start time is a long. The javadoc of sortByTime says it orders apps by start time.
	 */
	public long getStartTime(Context context, String packageName);

	/**
	 * 备份应用产生的目录文件删除
	 *
	 * @param context
	 * @param myAppInfo
	 * @param currentBackups 传入当前备份目录位于手机的位置
	 */
	public boolean deleteBackupApp(Context context, MyAppInfo myAppInfo, List<File> currentBackups);
}
