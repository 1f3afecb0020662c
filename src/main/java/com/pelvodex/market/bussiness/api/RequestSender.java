package com.pelvodex.market.bussiness.api;

/**
 * 网络请求接口
 *
 */

public interface RequestSender {

    /**
     * 网络请求
     *
     * @param url      url
     * @param callback 回调接口
     */
    void send(String url,ResultCallback callback);

    /**
     * 网络请求
     *
     * @param url      url
     * @param keys     key
     * @param values   values
     * @param callback 回调接口
     */
    void sendWithArgs(String url, String[] keys, Object[] values, ResultCallback callback);
}
