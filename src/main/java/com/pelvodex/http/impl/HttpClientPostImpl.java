/*
 * Sends POST requests through Apache HttpClient from a lazily created singleton. Parameters go
 * into a UTF-8 form-encoded body, not the URL. The request runs on a client that NetWorkUtil
 * builds with the shared retry handler. A 200 body is returned as bytes, and any other status
 * drains the response and throws an Exception carrying the logged line. The String variants decode
 * with the platform default charset.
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
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpClientPostImpl implements com.pelvodex.http.client.HttpClient {
    private static HttpClientPostImpl mHttpClientPostImpl;
    /**
     * Because POST requests carry a body, this handler only retries them after a
     * NoHttpResponseException.
     */
    private MyHttpRequestRetryHandler requestRetryHandler = null;

    private HttpClientPostImpl() {
        requestRetryHandler = new MyHttpRequestRetryHandler();

    }

    public static HttpClientPostImpl getInstance() {
        if (null == mHttpClientPostImpl) {
            mHttpClientPostImpl = new HttpClientPostImpl();
        }
        return mHttpClientPostImpl;
    }

    @Override
    public String getUrlContentString(String url) throws Exception {
        // Unlike the GET variant, a null body is passed straight to the String constructor here.
        return new String(getUrlContentByte(url));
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
     * @param url    POST方式访问的url
     * @param names  请求参数名列表
     * @param values 请求参数值列表
     * @return 返回网页源代码 byte[]
     */
    @Override
    public byte[] getUrlContentByte(String url, String[] names, Object[] values) throws Exception {
        HttpClient httpClient = NetWorkUtil.getHttpClient(requestRetryHandler);

        HttpPost post = new HttpPost(url);
        // The parameter count comes from names, so values needs at least that many entries;
        // without parameters the POST is sent with no body.
        if ((names != null) && (values != null)) {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (int i = 0; i < names.length; i++) {
                nameValuePairs.add(new BasicNameValuePair(names[i], String.valueOf(values[i])));
            }
            // Produces a body such as "a=1&b=x+y" for names {"a","b"} and values {1,"x y"}.
            UrlEncodedFormEntity encoded = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
            post.setEntity(encoded);
        }

        HttpResponse response = httpClient.execute(post);
        if (response != null) {
            int code = response.getStatusLine().getStatusCode();
            // Logged for every status, including failures, before the status is checked.
            String log = "请求 " + url + "  返回状态吗： " + code + " ip :" + NetWorkUtil.getIp(post.getURI().toURL());
            L(log);
            //如果请求失败，则抛出异常
            if (code != HttpStatus.SC_OK) {
                // The error body is consumed before throwing so that the connection is released
                // and can be reused.
                HttpEntity errorEntity = response.getEntity();
                if (errorEntity != null) {
                    errorEntity.consumeContent();
                }
                throw new Exception(log);
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                BufferedHttpEntity bhe = new BufferedHttpEntity(entity);
                // The entity is buffered fully in memory, then copied out as bytes.
                return EntityUtils.toByteArray(bhe);
            }
        }
        // Reached only when execute returns null or a 200 response carries no entity.
        return null;
    }


    private void L(String msg) {
        MyLog.i(getClass().toString(), msg);
    }

    private void L(Throwable msg) {
        MyLog.e(getClass().toString(), msg);
    }
}
