package com.pelvodex.http.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ProxySelector;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 打开网络连接：HttpURLConnection 与 HttpClient，超时取自 Constants。
 * 两种连接都走系统的代理设置（http.proxyHost / http.proxyPort）。
 */
public class NetWorkUtil {

    /**
     * 以 GET 方式打开 url 的连接
     */
    public static HttpURLConnection getNetWorkConnectGET(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(Constants.CONNECT_TIME_OUT);
        conn.setReadTimeout(Constants.READ_TIME_OUT);
        conn.setRequestMethod("GET");
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    /**
     * 以 POST 方式打开 url 的连接，请求体由调用者写入（表单编码）
     */
    public static HttpURLConnection getNetWorkConnectPOST(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(Constants.CONNECT_TIME_OUT);
        conn.setReadTimeout(Constants.READ_TIME_OUT);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        return conn;
    }

    /**
     * url 主机的 ip，解析不到时返回 null
     */
    public static String getIp(URL url) {
        try {
            return InetAddress.getByName(url.getHost()).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 新建一个 HttpClient，失败重试交给 retryHandler
     */
    public static HttpClient getHttpClient(HttpRequestRetryHandler retryHandler) {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, Constants.CONNECT_TIME_OUT);
        HttpConnectionParams.setSoTimeout(params, Constants.READ_TIME_OUT);
        DefaultHttpClient client = new DefaultHttpClient(params);
        client.setHttpRequestRetryHandler(retryHandler);
        client.setRoutePlanner(new ProxySelectorRoutePlanner(
                client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        return client;
    }
}
