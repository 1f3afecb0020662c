package com.pelvodex.market.bussiness.api;

/**
 * 下载接口
 *
 */
public interface Downloader {

    /**
     * 下载
     *
     * @param url      url地址
     * @param path     保存路径
     * @param callback 回调接口
     */
    void download(final String url, final String path, final int cancelBeforeClosing, final EmptyResultCallback callback);

    /**
     * Overload of download with an extra int retryCount before the callback; the other arguments
     * are the same as the first method.
     */
    void download(final String url, final String path, final int cancelBeforeClosing, int retryCount, final EmptyResultCallback callback);
}
