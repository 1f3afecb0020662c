package com.pelvodex.market.util;

/**
 * The market's storage paths (as StoragePaths lays them out) and the values that the app learns as it runs.
 */
public class Constant {

	/** The phone's address, sent as xip with list and search requests. */
	public static String XIP = "";
	/** The address the network sees, looked up at start (SplashActivity). */
	public static String NET_IP = "";
	/** The search box's hint; the server's default word replaces it (MainFrameActivity). */
	public static String DEFAULT_WORD = "";

	public static final String SDCARD = StoragePaths.externalStorageDir;
	/** Folder of the channel file my.dat. */
	public static final String CHANNEL_FILE = StoragePaths.systemMtDir;

	public static final String DOWN_FILE_APK = StoragePaths.downloadDir;
	public static final String DOWN_FILE_APK_PATCH = StoragePaths.patchDir;
	public static final String DOWN_FILE_MPK = StoragePaths.downloadMpkDir;
	public static final String DOWN_FILE_LOG = StoragePaths.logDir;
	public static final String DOWN_FILE_SPLASH = StoragePaths.splashDir;

	public static final String CACHE_IMGGE_TEMP = StoragePaths.cacheImageTempDir;
	public static final String CACHE_UPDATEA = StoragePaths.updateDir;

	public static final String CACHE_XML_MAIN_INDEX = StoragePaths.indexXmlDir;
	public static final String CACHE_XML_MAIN_SPECIAL = StoragePaths.specialXmlDir;
	public static final String CACHE_XML_MAIN_CHINESIZATION = StoragePaths.chinesizationXmlDir;
	public static final String CACHE_XML_SEARCH_WORD = StoragePaths.searchWordXmlDir;
	public static final String CACHE_XML_GOOD_GAME = StoragePaths.goodGameXmlDir;
	public static final String CACHE_XML_APP_RECOMMEND = StoragePaths.appRecommendXmlDir;
	public static final String CACHE_XML_APP_HOT = StoragePaths.appHotXmlDir;
	public static final String CACHE_XML_APP_LATEST = StoragePaths.appLatestXmlDir;
	public static final String CACHE_XML_APP_SORT = StoragePaths.appSortXmlDir;
	public static final String CACHE_XML_GAME_RECOMMEND = StoragePaths.gameRecommendXmlDir;
	public static final String CACHE_XML_GAME_HOT = StoragePaths.gameHotXmlDir;
	public static final String CACHE_XML_GAME_LATEST = StoragePaths.gameLatestXmlDir;
	public static final String CACHE_XML_GAME_SORT = StoragePaths.gameSortXmlDir;
	public static final String CACHE_XML_NECCSERY = StoragePaths.necessaryXmlDir;
	public static final String CACHE_XML_ALBUM = StoragePaths.albumXmlDir;
	public static final String CACHE_XML_APP_SQUARE_HOME = StoragePaths.squareHomeXmlDir;
	public static final String CACHE_XML_SQUARE = StoragePaths.squareXmlDir;
	public static final String CACHE_XML_SQUARE_SEARCH = StoragePaths.appSearchXmlDir;
}
