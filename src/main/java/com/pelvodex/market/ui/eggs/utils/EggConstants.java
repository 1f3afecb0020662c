/*
 * Holds shared values for the egg screens: request codes, broadcast action strings and a few
 * mutable static collections. EggAccountFilter.filterLocalInstall reads mApplication as its
 * installed-app list when MainFrameActivity.context is null.
 */
package com.pelvodex.market.ui.eggs.utils;

import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EggConstants {
	public static final int REQUEST_EGG_REGIEST_LOGIN_CODE = 1;//用户登录回调来的请求码
	public static final int REQUEST_EGG_NORMAL_CODE = 2;//金蛋请求码
	public static final String EGGS_UPDATE_DATA = "mmy_eggs_update_data";//金蛋信息更新
	
	public static final String UPDATE_EGGS_AREA = "update_user_eggs_area";//更新专区数据
	public static final String EGGS_AUOT_DOWN_ALL = "mmy_eggs_auot_down_all";//更新全部显示正常下载
	public static final String AOUT_OPEN_APP = "mmy_aout_open_app";//自动隐藏打开的应用
	public static final String AOUT_DELETE_APP = "mmy_aout_delete_app";//自动隐藏删除的应用
	public static final String ROOT_INSTALL_SUCCESS = "mmy_root_success";//ROOT安装成功<操作金蛋使用>
	public static final String ROOT_INSTALLING = "mmy_root_installing";//Root安装中操作
	public static final String ROOT_INSTALL_ERROR = "mmy_root_install_error";//Root安装失败
	
	public static final String REST_MENU_TOP_VIEW = "reset_exchange_top_view";//刷新界面顶部提示
	/**
	 * Null until some code assigns it; while it is null, filterLocalInstall changes nothing
	 * whenever it has to fall back to this list.
	 */
	public static List<MyAppInfo> mApplication = null;//已安装的软件列表
	
	
	//用于记录已经启动的应用名称
	public static List<String> ALREADY_OPENED_LIST = new ArrayList<String>();
	/**
	 * A mutable static map from String to News, shared by every user of this class.
	 */
	public static Map<String, News> NINEONE_LIST = new HashMap<String, News>();

	//金蛋服务接口提示文案数据
	public static String DavidLanz_one = "SampleUser_one";
	/**
	 * These three strings are not final, so any code can reassign them at runtime.
	 */
	public static String DavidLanz_two = "SampleUser_two";
	public static String DavidLanz_threed ="SampleUser_threed";
}
