package com.pelvodex.market.util;

import android.app.Application;
import android.os.Environment;

import com.pelvodex.market.ui.backups.util.ImageDBAdapter;
import com.pelvodex.market.ui.util.DownServerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide settings and shared state kept in plain static fields, with no synchronization, so
 * any component that can reach this class can read and change them.
 */
public class CommonUtil extends Application {

	/**
	 * 是否批处理请求
	 */
	public static final boolean IS_RUN_BATCH_OPERATION = false;
	/**
	 * 缓存图片存储路径
	 */
	public static final String CACHEIMAGE = "pelvodex/cacheImage/";
	/**
	 * 内存卡根目录
	 */
	public static String sdcard = Environment.getExternalStorageDirectory()
			+ File.separator;
	/**
	 * Inside this class, the name DownServerManager in an expression refers to this field, not to
	 * the type of the same name.
	 */
	public static DownServerManager DownServerManager = null;
	/** 渠道 */
	public static String CHANNERL = "UMENG_CHANNEL";
	/** The same meta-data key under the names PhoneInfo, UserInfo and the download service read. */
	public static String channelKey = CHANNERL;
	public static String umengChannelKey = CHANNERL;
	/** 图片数据库辅助类 */
	public static ImageDBAdapter ImageDBAdapter = null;
	/** The cloud backup lists' icons: their database cache, their cache folder and their size. */
	public static com.pelvodex.market.ui.backups.image.ImageDbHelper backupManager = new com.pelvodex.market.ui.backups.image.ImageDbHelper();
	public static String iconCacheDir = sdcard + "pelvodex/cacheImage/";
	public static int iconWidth = 72;
	public static int iconHeight = 72;
	/** 当前的屏幕宽度,像素 */
	public static int nowWidth;
	/** 当前的屏幕高度，像素 */
	public static int nowHeigth;
	/** 第一加载更多的位置，初始化数据之后 */
	public static int initNextPosition = 6;
	/**
	 * Xml解析加载时，通知adapter更新提前加载页数
	 */
	public static int PreloadXmpPage = 3;
	/**
	 * Xml解析加载时，通知adapter更新的时间间隔
	 */
	public static int finlshXmlInterval = 2;
	/**
	 * 是否缓存图片
	 */
	public static boolean isCache = true;
	/** SD卡可用 */
	public static boolean isAvailable = true;
	/**
	 * 图片加载模式
	 */
	public static int IMAGELOADMODE = 1;

	/** 未安装 */
	public static final int UNINSTALLED = 0;

	/** 已安装 */
	public static final int INSTALLED = 1;

	/** 已安装，可更新 */
	public static final int INSTALLED_UPDATE = 2;
	/** 不加载图片 */
	public static final int NOTLOADIMAGE = 0;
	/** 加载图片 */
	public static final int LOADIMAGE = 1;
	public static boolean isAutoGoToUserCenter = false;

	public static String qrGiftCode = null;//二维码领取的激活码

	/**
	 * Matches a whole file name made of CJK characters in the range 一-龥, ASCII letters, digits,
	 * underscore, space or hyphen, ending in ".apk".
	 */
	public final static String APK_RULES = "[一-龥_a-z0-9A-Z -]*\\.apk";
	/**
	 * Same character set as APK_RULES; the class [m] admits only "m", so the name must end in
	 * ".mpk".
	 */
	public final static String MPK_RULES = "[一-龥_a-z0-9A-Z -]*\\.[m]pk";
	

	public static List<String> searcheList;
	//正在提交的mHomePage_task,mGamePage_task,mUpdatePage_task
	public static List<String> depImgSubmitingList=new ArrayList<String>();
	
	
}
