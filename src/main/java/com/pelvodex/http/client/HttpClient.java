package com.pelvodex.http.client;

/**
 * HttpApi 的简写：get、带参数的 post（byte[]）和 request（String）
 */
public interface HttpClient extends com.pelvodex.http.api.HttpClient {

    default byte[] post(String url, String[] names, Object[] values) throws Exception {
        return getUrlContentByte(url, names, values);
    }

    default String request(String url, String[] names, Object[] values) throws Exception {
        return getUrlContentString(url, names, values);
    }
}
