/*
 * Sends GET requests through Apache HttpClient from a lazily created singleton. Parameters are
 * UTF-8 URL-encoded and appended to the query string. The request then runs on a client that
 * NetWorkUtil builds with this instance's retry handler. A 200 body comes back as bytes, while any
 * other status throws an Exception whose message is the logged line. The String variants decode
 * those bytes with the platform default charset.
 */
package com.pelvodex.http.impl;

import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.util.MyLog;
import com.pelvodex.http.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientGetImpl implements com.pelvodex.http.client.HttpClient {
    private static HttpClientGetImpl mHttpClientGetImpl;
    /**
     * Passed to NetWorkUtil on every request, so all calls on the singleton share one retry
     * policy.
     */
    private HttpRequestRetryHandler requestRetryHandler = null;

    private HttpClientGetImpl() {
        requestRetryHandler = new MyHttpRequestRetryHandler();

    }

    public static HttpClientGetImpl getInstance() {
        if (null == mHttpClientGetImpl) {
            mHttpClientGetImpl = new HttpClientGetImpl();
        }
        return mHttpClientGetImpl;
    }

    @Override
    public String getUrlContentString(String url) throws Exception {
        byte[] bytes = getUrlContentByte(url);
        // A null body (no response or no entity) becomes a null String here instead of reaching
        // the String constructor.
        return bytes != null ? new String(bytes) : null;
    }

    @Override
    public String getUrlContentString(String url, String[] names, Object[] values) throws Exception {
        return new String(getUrlContentByte(url, names, values));
    }

    @Override
    public byte[] getUrlContentByte(String url) throws Exception {
        return getUrlContentByte(url, null, null);
    }

    /**
     * 通过HttpClient去访问URL
     *
     * @param url    GET方式访问的url
     * @param names  请求参数名列表
     * @param values 请求参数值列表
     * @return 返回网页源代码 byte[]
     */
    @Override
    public byte[] getUrlContentByte(String url, String[] names, Object[] values) throws Exception {

        // The loop length comes from names, so values must hold at least as many entries; each
        // value is turned into text with String.valueOf, so a null value becomes "null".
        if ((names != null) && (values != null)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < names.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(names[i], String.valueOf(values[i])));
            }
            //是否已经有 链接已经有 问号
            if (url.contains("?")) {
                url = url + "&" + URLEncodedUtils.format(nameValuePairs, "UTF-8");
            } else {
                url = url + "?" + URLEncodedUtils.format(nameValuePairs, "UTF-8");
            }

        }
        // The client is fetched on each call, and any retries after I/O failures are decided by
        // MyHttpRequestRetryHandler inside execute.
        HttpClient httpClient = NetWorkUtil.getHttpClient(requestRetryHandler);

        HttpGet get = new HttpGet(url);
        HttpResponse response = httpClient.execute(get);
        if (response != null) {
            int code = response.getStatusLine().getStatusCode();
            // The line is built before the status check, so the same text is logged and also used
            // as the exception message.
            String log = "请求 " + url + "  返回状态吗： " + code + " ip :" + NetWorkUtil.getIp(get.getURI().toURL());

            L(log);
            //如果请求失败，则抛出异常
            if (code != HttpStatus.SC_OK) {
                // Only 200 counts as success; even 206 or 204 throws here.
                throw new Exception(log);
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // Buffering reads the whole body into memory before it is copied to a byte array.
                BufferedHttpEntity bhe = new BufferedHttpEntity(entity);
                return EntityUtils.toByteArray(bhe);
            }
        }
        // Reached only when execute returns null or the 200 response has no entity.
        return null;
    }


    private void L(String msg) {
        MyLog.i(getClass().toString(), msg);
    }

    private void L(Throwable msg) {
        MyLog.e(getClass().toString(), msg);
    }
}
