package com.pelvodex.market.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network probes: a connection to a check address, and whether Wi-Fi is connected.
 */
public class NetWorkCheckUtil {

	private static final int TIMEOUT = 5000;

	/** Opens a GET connection to url; the caller reads its response code. */
	public static HttpURLConnection getNetWorkConnect(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		conn.setUseCaches(false);
		return conn;
	}

	/** True when the active network is Wi-Fi and connected. */
	public static boolean checkWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
