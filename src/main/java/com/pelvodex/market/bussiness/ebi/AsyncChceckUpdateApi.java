package com.pelvodex.market.bussiness.ebi;

import android.content.Context;

import com.pelvodex.market.vo.MyAppInfo;

/**
 * 异步检查更新的接口
 */
public interface AsyncChceckUpdateApi {

	/**
	 * These are the values for requestType in the methods below. Per the javadoc, only some
	 * request types check whether installed apps were added or replaced.
	 */
	int REQUEST_TYPE_MARKET_START = 1;//MarketActivity启动
	int REQUEST_TYPE_WIFI_CONNECT_TIMED_START = 2;//WIFI连接时启动的定时器
	int REQUEST_TYPE_NEW_APP_INSTALL_START = 3;//新软件安装时启动的定时器

	/**
	 * 执行一次检查所有已安装apk的更新
	 *
	 * @param context
	 * @param requestType  请求类型，主要是因为其它请求不会去判断软件安装更换状况。
	 * @param onCheckUpdateListener
	 */
	void exeCheckAllUpdate(Context context, int requestType, OnCheckUpdateListener onCheckUpdateListener);

	/**
	 * 执行一次检查单个已安装apk的更新
	 *
	 * @param context
	 * @param packageName 要检查更新的包名
	 * @param onCheckUpdateListener
	 */
	void exeCheckUpdate(Context context, String packageName, int requestType, OnCheckUpdateListener onCheckUpdateListener);

	/**
	 * 执行一次检查单个已安装apk的更新
	 *
	 * @param context
	 * @param myAppInfo  包装要检查更新的软件信息的类
	 * @param onCheckUpdateListener
	 */
	void exeCheckUpdate(Context context, MyAppInfo myAppInfo, int requestType, OnCheckUpdateListener onCheckUpdateListener);

	/**
	 * 检查更新的Service
	 */
	void exeCheckMarketUpdateService(Context context, int requestType);
}
