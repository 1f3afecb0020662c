package com.pelvodex.market.bussiness.ebi;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * 异步获取网络图片
 */
public interface AsyncImageLoadApiEbi extends DisplayImageEbi {

	/**
	 * 从网络异步读取图片
	 * @param imageUrl  网络图片的url
	 * @param callback  回调类
	 */
	Drawable loadDrawableImage(final String imageUrl, final ImageLoadCallback callback);

	/**
	 * 读取图片
	 * @param drawable ImageView的Drawable的src
	 */
	Drawable loadDrawableImage(final int drawable);

	/**
	 * 从网络异步读取图片,同时回调FileName
	 * @param imageUrl  网络图片的url
	 * @param callback  回调类
	 */
	Drawable loadDrawableImage(final String imageUrl, final String fileName, final ImageLoadCallback callback);

	/**
	 * 从网络异步读取图片,回调FileName和大小
	 * @param imageUrl  网络图片的url
	 * @param callback  回调类
	 */
	Drawable loadDrawableImage(final String imageUrl, final String fileName, final long fileLength, final ImageLoadCallback callback);

	/**
	 * 从网络异步读取图片,回调 dirFile,fileName
	 * @param dirFile  本地目录
	 * @param fileName 需要读取的文件名
	 * @param flagUrl  网络地址，为了和回调后一致，非网络请求
	 * @param callback  回调类
	 */
	Drawable loadDrawableImage(final File dirFile, final String fileName, final int flagUrl, final ImageLoadCallback callback);
	/**
	 * 从网络异步读取图片,回调 dirFile,fileName
	 * @param dirFile  本地目录
	 * @param fileName 需要读取的文件名
	 * @param type
	 * @param callback  回调类
	 */
	Drawable loadDrawableImage(final File dirFile, final String fileName, final int flagUrl, final String type, final ImageLoadCallback callback);

	/**
	 * 从网络异步读取图片,回调 dirFile,fileName和大小
	 * @param dirFile  本地目录
	 * @param fileName 需要读取的文件名
	 * @param type
	 * @param fileLength 文件大小
	 * @param callback  回调类
	 */
	Drawable loadDrawableImage(final File dirFile, final String fileName, final int flagUrl, final String type, final long fileLength, final ImageLoadCallback callback);

	/**
	 * 根据URL获取缓存的Bitmap图
	 * @param url
	 */
	Bitmap getBitmap(final String url);

	/**
	 * 缓存图片
	 * @param imageUrl
	 * @param bitmap
	 */
	void putBitmap(String imageUrl, Bitmap bitmap);
}
