package com.market.down.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载用的网络工具：网络是否可用、是否 WiFi、打开下载地址的连接
 */
public class NetWorkUtil {

	/**
	 * 当前是否有可用于下载的网络连接
	 */
	public static boolean checkDownloadNetWork(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接是否为 WiFi
	 */
	public static boolean checkWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 打开下载地址的 GET 连接（跟随跳转，超时为 Constants.TIME_OUT）
	 */
	public static HttpURLConnection getNetWorkConnect(String link) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(link).openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(Constants.TIME_OUT);
		conn.setReadTimeout(Constants.TIME_OUT);
		conn.setInstanceFollowRedirects(true);
		conn.setRequestProperty("Accept", "*/*");
		return conn;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
