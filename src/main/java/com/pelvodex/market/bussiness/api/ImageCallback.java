package com.pelvodex.market.bussiness.api;

import android.graphics.drawable.Drawable;

/**
 * 图片加载调用
 *
 */
public interface ImageCallback {

    /**
     * 图片加载完成调用
     *
     * @param _bm_ 图片
     * @param url  图片url地址
     */
    void onImageLoaded(Drawable _bm_, String url);

    /**
     * 图片加载完成调用
     *
     * @param drawable 图片
     * @param url      图片url地址
     * @param path     缓存路径
     */
    void onImageLoaded(Drawable drawable, String url, String path);

    /**
     * 图片加载完成调用
     *
     * @param drawable 图片
     * @param url      图片url地址
     * @param path     缓存路径
     */
    void onImageLoaded(Drawable drawable, String url, String path, long delay);

    /**
     * 图片加载失败
     *
     * @param url     图片
     * @param message 错误信息
     */
    void onImageFailed(String url, String message);
}
