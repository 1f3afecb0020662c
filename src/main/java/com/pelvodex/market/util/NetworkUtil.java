/*
 * Turns an IPv4 address held as a number into dotted text, including the address of the current
 * Wi-Fi connection.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * 网络管理类
 */
public class NetworkUtil {


	/** 将得到的int类型的IP转换为String类型 **/
	public static String formatIp(long ipInt) {
		StringBuffer sb = new StringBuffer("");
		sb.append(String.valueOf(ipInt >>> 24));
		sb.append(".");
		sb.append(String.valueOf((ipInt & 0x00FFFFFF) >>> 16));
		sb.append(".");
		sb.append(String.valueOf((ipInt & 0x0000FFFF) >>> 8));
		sb.append(".");
		sb.append(String.valueOf((ipInt & 0x000000FF)));
		return sb.toString();
	}

	/** 将当前WIFI连接的IP地址转换为字符串（WifiInfo的IP首段在低字节，formatIp从高字节读起） **/
	public static String getWifiIpAddress(Context context) {
		// The mask widens the reversed int without sign extension; otherwise an address starting
		// with 192 would be negative, and ipInt >>> 24 would not yield 192.
		return formatIp(Integer.reverseBytes(((WifiManager) context
				.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
				.getIpAddress()) & 0xFFFFFFFFL);
	}

}
