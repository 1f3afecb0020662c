/*
 * Holds fixed storage paths for the market's downloads, logs, images and cached XML, all under the
 * external storage root. Each value is built once when the class loads, so later changes to the
 * storage root are not seen. Paths noted with a trailing '/' accept file names directly, while
 * downloadMpkDir, logDir, splashDir, updateDir, goodGameXmlDir and searchEngineXmlDir end without
 * one, so callers must add the separator. For a root of /storage/emulated/0, specialXmlDir becomes
 * /storage/emulated/0/appmarket/cache/xml/special/.
 */
package com.pelvodex.market.util;

import android.os.Environment;

import java.io.File;

/**
 * 存储相关路径
 */
public class StoragePaths {

	/**
	 * The storage root with a separator appended, so the other constants add relative names; the
	 * File is turned into its path string by concatenation.
	 */
	public static final String externalStorageDir = Environment.getExternalStorageDirectory() + File.separator;

	/** 下载目录（末尾带'/'） */
	public static final String downloadDir = externalStorageDir + "appmarket/download/";

	/** 下载补丁目录（末尾带'/'） */
	public static final String patchDir = downloadDir + "patch/";

	/** 下载mpk目录 */
	public static final String downloadMpkDir = externalStorageDir + "appmarket/download/mpk";

	/** 日志文件夹 */
	public static final String logDir = externalStorageDir + "appmarket/log";

	/** 闪屏文件夹 */
	public static final String splashDir = externalStorageDir + "appmarket/splash";

	/** 缓存图片目录 */
	public static final String cacheImageDir = externalStorageDir + "/appmarket/cacheImage/";
	/**
	 * Temp folder nested inside the image cache path, ending with '/' so file names can be
	 * appended directly.
	 */
	public static final String cacheImageTempDir = externalStorageDir + "/appmarket/cacheImage/temp/";

	/** 系统mt目录 */
	public static final String systemMtDir = externalStorageDir + "/system/android/mt/";

	/** 中文化XML目录 */
	public static final String chinesizationXmlDir = externalStorageDir + "appmarket/cache/xml/main/chinesization/";

	/** 搜索词XML目录 */
	public static final String searchWordXmlDir = externalStorageDir + "appmarket/cache/xml/search/word/";

    /** 更新文件夹 */
    public static final String updateDir = externalStorageDir + "appmarket/cache/update";

	/** 专区XML目录（末尾带'/'） */
	public static final String specialXmlDir = externalStorageDir + "appmarket/cache/xml/special/";

	/** 首页XML目录 */
	public static final String indexXmlDir = externalStorageDir + "appmarket/cache/xml/index/";
	/** 好游戏XML目录 */
	public static final String goodGameXmlDir = externalStorageDir + "appmarket/cache/xml/goodgmae";

	/** 应用推荐XML目录 */
	public static final String appRecommendXmlDir = externalStorageDir + "appmarket/cache/xml/app/recommend/";
	/** 应用热门XML目录（末尾带'/'） */
	public static final String appHotXmlDir = externalStorageDir + "appmarket/cache/xml/app/hot/";
	/** 应用最新XML目录（末尾带'/'） */
	public static final String appLatestXmlDir = externalStorageDir + "appmarket/cache/xml/app/latest/";
	/** 应用分类XML目录（末尾带'/'） */
	public static final String appSortXmlDir = externalStorageDir + "appmarket/cache/xml/app/sort/";

	/** 游戏推荐XML目录 */
	public static final String gameRecommendXmlDir = externalStorageDir + "appmarket/cache/xml/game/recommend/";
	/** 游戏热门XML目录（末尾带'/'） */
	public static final String gameHotXmlDir = externalStorageDir + "appmarket/cache/xml/game/hot/";
	/** 游戏最新XML目录（末尾带'/'） */
	public static final String gameLatestXmlDir = externalStorageDir + "appmarket/cache/xml/game/latest/";
	/** 游戏分类XML目录（末尾带'/'） */
	public static final String gameSortXmlDir = externalStorageDir + "appmarket/cache/xml/game/sort/";

	/** 必备XML目录 */
	public static final String necessaryXmlDir = externalStorageDir + "appmarket/cache/xml/neccsery/";

	/** 专辑XML目录 */
	public static final String albumXmlDir = externalStorageDir + "appmarket/cache/xml/album/";

	/** 搜索引擎XML目录 */
	public static final String searchEngineXmlDir = externalStorageDir + "appmarket/cache/xml/search/engin";

	/** 广场首页XML目录 */
	public static final String squareHomeXmlDir = externalStorageDir + "appmarket/cache/xml/square/home/";

	/** 广场自定义XML目录（末尾带'/'） */
	public static final String squareCustomXmlDir = externalStorageDir + "appmarket/cache/xml/square/custom/";

	/** 应用搜索XML目录（末尾带'/'） */
	public static final String appSearchXmlDir = externalStorageDir + "appmarket/cache/xml/app/search/";

	/** 广场XML目录（末尾带'/'） */
	public static final String squareXmlDir = externalStorageDir + "appmarket/cache/xml/square/";
	
}
