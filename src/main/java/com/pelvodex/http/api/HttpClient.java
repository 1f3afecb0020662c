package com.pelvodex.http.api;

import com.pelvodex.http.dao.HttpApi;

/**
 * HttpApi 的简写：get 取回 url 的内容
 */
public interface HttpClient extends HttpApi {

    default byte[] get(String url) throws Exception {
        return getUrlContentByte(url);
    }
}
