/*
 * Holds shared settings for the download module: the on-device download folder, the server
 * endpoints it queries and the network timeout in milliseconds.
 */
package com.market.down.util;

import android.os.Environment;

public class  Constants {
	/*
	 * 下载地址
	 */
	public static final String FILE_DOWNLOAD_PATH = Environment
			.getExternalStorageDirectory() + "/appstore_dwon/";

	/**
	 * Same folder as FILE_DOWNLOAD_PATH, but relative to the external storage root.
	 */
	public static final String SAVE_PATH = "appstore_dwon/";
	/*
	 * 白名单
	 */
	public static final String GET_Whiter_List = "http://xml.appstore.example/download_wl.php";

	/*			
	 * 获取ip
	 */
	public static final String GET_MARKET_IP_HOST = "http://xml.appstore.example/v18/iplist_for_hijacking.txt";
	/*
	 * 获取服务器的md5数据
	 * 
	 */
	public static final String GET_SERVER_MD5 = "http://xmlso.appstore.example/md5.php";

	
	/*
	 * 超时数据
	 */
	public static final int TIME_OUT = 7 * 1000;
	
	

}
