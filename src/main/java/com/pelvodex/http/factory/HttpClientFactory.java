package com.pelvodex.http.factory;

import com.pelvodex.http.client.HttpClient;

/**
 * 以 HttpClient 的名字返回 HttpApiFactory 的实现，访问方式的编号相同
 */
public class HttpClientFactory {

    public static HttpClient create(int httpMethod) {
        return (HttpClient) HttpApiFactory.getHttpApi(httpMethod);
    }
}
