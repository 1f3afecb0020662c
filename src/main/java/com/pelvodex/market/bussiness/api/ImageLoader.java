package com.pelvodex.market.bussiness.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Each loadDrawable overload returns a Drawable and also takes an ImageCallback.
 * EmptyImageCallback covers callers that want no notice. cacheBitmap is keyed by url, while
 * getBitmap takes a file path.
 */
public interface ImageLoader {
    
    /**
     * 加载图片
     *
     * @param url      url地址
     * @param callback 回调接口
     * @return 图片
     */
    Drawable loadDrawable(String url, ImageCallback callback);

    /**
     * 加载图片
     *
     * @param url      url地址
     * @param source   资源标示符
     * @param callback 回调接口
     * @return 图片
     */
    Drawable loadDrawable(String url, String source, ImageCallback callback);

    /**
     * 加载图片
     *
     * @param pathToStore 缓存路径
     * @param url         url地址
     * @param targetSize  屏幕大小
     * @param callback    回调接口
     * @return 图片
     */
    Drawable loadDrawable(File pathToStore, String url, final int targetSize, ImageCallback callback);

    /**
     * 加载图片
     *
     * @param pathToStore 缓存路径
     * @param url         url地址
     * @param targetSize  屏幕大小
     * @param source      资源标识符
     * @param callback    回调接口
     * @return 图片
     */
    Drawable loadDrawable(File pathToStore, String url, final int targetSize, String source, ImageCallback callback);

    /**
     * 缓存图片
     *
     * @param url      url地址
     * @param bitmap      图片
     */
    void cacheBitmap(String url, Bitmap bitmap);

    /**
     * 获取图片
     *
     * @param filePath 文件路径
     */
    Bitmap getBitmap(String filePath);
    
    
    /**
     * 获取图片
     *
     * @param id      id
     */
    Drawable getDrawable2(int id);
}
