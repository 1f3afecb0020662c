/*
 * Holds shared string values: a base folder on external storage, keys for stored paths and flags,
 * the market's own package name and its download address.
 */
package com.pelvodex.market.bussiness.util;

import android.os.Environment;

/**
 * 常量类
 */
public class Constants {
	/**
	 * Computed once, when the class first loads, so it reflects the external storage path reported
	 * at that moment.
	 */
	public static final String FILE_BASE = Environment.getExternalStorageDirectory() + "/mmy_market";
	public static final String SHARED_APK_PATH = "apk_path";
	public static final String AOUT_DELETE_APP = "mmy_aout_delete_app";
	public static final String SHARED_MPK_PATH = "mpk_path";//从网络下载的mpk存贮路径
	public static final String SHARED_GAME_INSTALL_FINISH = "game_install_finish";//从网络下载的游戏是否安装结束
	public static final String MMY_MARKET_PACKAGE = "com.pelvodex.market.ui";//市场的包名
	public static final String MMY_MARKET_DOWN_URL = "http://down.market.example/a/53";
	public static String UN_MPK_INFOR = "mmy_un_mpk_infor";
}
