package com.pelvodex.market.bussiness.api;

import android.content.Context;

/**
 * post请求
 *
 */
public interface PostRequester {

    /**
     * post请求
     *
     * @param context            上下文
     * @param urlWithoutRequest  url
     * @param keys               key
     * @param values             值
     * @param shouldVerifyServer 验证server
     * @param callback           回调接口
     */
    public void post(Context context, String urlWithoutRequest, String[] keys, String[] values, final int shouldVerifyServer, ResultCallback callback) ;

    /** post, under the names its callers use. */
    default void request(Context context, String url, String[] keys, String[] values, int shouldVerifyServer, ResultCallback callback) {
        post(context, url, keys, values, shouldVerifyServer, callback);
    }

    default void send(Context context, String url, String[] keys, String[] values, int shouldVerifyServer, ResultCallback callback) {
        post(context, url, keys, values, shouldVerifyServer, callback);
    }

    default void sendRequest(Context context, String url, String[] keys, String[] values, int shouldVerifyServer, ResultCallback callback) {
        post(context, url, keys, values, shouldVerifyServer, callback);
    }

    default void postRequest(Context context, String url, String[] keys, String[] values, int shouldVerifyServer, ResultCallback callback) {
        post(context, url, keys, values, shouldVerifyServer, callback);
    }
}
