/*
 * Sends form-encoded POST or plain GET requests with the Apache HttpClient and returns the
 * response body as text. It logs the URL, parameters, status and body through MMYLog. Each request
 * builds its own client, routed through the platform's default ProxySelector, and shuts its
 * connection manager down in a finally block, so connections are not shared between calls. The
 * class is a lazily created singleton whose only field is that instance.
 */
package com.market.down.util;

import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

public class HTTPTools {
	private static HTTPTools HTTPTools = null;

	private HTTPTools() {
	}

	/*
	 * 取得调取对象
	 */
	public static HTTPTools getInstance() {
		// The instance is created on the first call and returned unchanged afterwards.
		if (HTTPTools == null) {
			HTTPTools = new HTTPTools();
		}
		return HTTPTools;
	}

	/*
	 * 
	 * 发送Post请求到服务器 @param url 地址 名称 @param map 发送信息的的键 @param value 发送信息的值 @return
	 * 返回服务器所有的信息
	 */
	public String sendPostRegData(String url, String[] map, String[] value)
			throws Exception {
		// A new client is made for each call; the route planner makes it follow the system proxy
		// settings.
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient
				.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
		HttpPost post = new HttpPost(url);
		List<BasicNameValuePair> pairs = null;

		BasicHttpParams params = new BasicHttpParams();

		pairs = new ArrayList<BasicNameValuePair>();

		SystemLogCat("i", "url  -> " + url);

		// value needs at least as many entries as map, or the loop throws on indexing; a null map
		// sends an empty form body.
		if (map != null) {
			for (int i = 0; i < map.length; i++) {
				pairs.add(new BasicNameValuePair(map[i], value[i]));
				SystemLogCat("i", map[i] + "  -> " + value[i]);
			}
		}
		// Parameter names and values are form-encoded as UTF-8.
		post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
		post.setParams(params);

		String data = null;
		// Network and protocol failures reach the caller as exceptions; any status code, error
		// codes included, still returns the body.
		HttpResponse httpResponse = httpClient.execute(post);
		if (httpResponse != null) {
			SystemLogCat("i", "服务器返回状态  -> "
					+ httpResponse.getStatusLine().getStatusCode());
			data = EntityUtils.toString(httpResponse.getEntity());// 解析服务器返回的数据
			SystemLogCat("i", "服务器返回的内容  -> " + data);
		}

		return data;
		} finally {
			// Runs after the body has been read into a String, so shutting down here loses no
			// response data.
			httpClient.getConnectionManager().shutdown();
		}

	}

	/*
	 * 
	 * 发送Get请求到服务器 @param url 地址 名称 @return 返回服务器所有的信息
	 */
	public String sendGetRegData(String url) throws Exception {

		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient
				.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		try {
		HttpGet httpGet = new HttpGet(url);

		String data = null;
		HttpResponse httpResponse = httpClient.execute(httpGet);
		if (httpResponse != null) {
			SystemLogCat("i", "服务器返回状态  -> "
					+ httpResponse.getStatusLine().getStatusCode());
			data = EntityUtils.toString(httpResponse.getEntity());// 解析服务器返回的数据
			SystemLogCat("i", "服务器返回的内容  -> " + data);
		}

		return data;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

	}

	/**
	 * 
	 * @param type
	 * @param msg
	 */
	private static void SystemLogCat(String type, String msg) {

		// The tag is the class's toString(), that is "class " followed by the fully qualified
		// name.
		String TAG = HTTPTools.class.toString();

		// Maps a one-letter level to the matching MMYLog method; any other letter logs at info
		// level.
		if (type.equals("i")) {

			MMYLog.i(TAG, msg);

		} else if (type.equals("v")) {
			MMYLog.v(TAG, msg);

		} else if (type.equals("d")) {
			MMYLog.d(TAG, msg);

		} else if (type.equals("w")) {
			MMYLog.w(TAG, msg);

		} else if (type.equals("e")) {
			MMYLog.e(TAG, msg);

		} else {
			MMYLog.i(TAG, msg);
		}

	}

	/**
	 * Logs the throwable with its stack trace at error level.
	 */
	private static void SystemLogCat(Throwable e) {

		String TAG = HTTPTools.class.toString();

		MMYLog.e(TAG, e);
	}

}
