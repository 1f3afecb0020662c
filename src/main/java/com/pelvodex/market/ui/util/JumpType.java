/*
 * Holds the int codes that name a jump target, paired with the key JUMP_TYPE_KEY, and the codes
 * for where a jump came from, paired with JUMP_FROM_KEY. The type codes are not contiguous: one
 * block runs from 59 to 76 without 63 and 72, another from 100 to 125 without 109, plus 1 and 801.
 * The source codes 777 and 778 stay apart from all of them. Every value is distinct, so each can
 * serve as its own case in a switch.
 */
package com.pelvodex.market.ui.util;

/**
 * Only public static constants; nothing here needs an instance.
 */
public class JumpType {

	/**
	 * Key string paired with the type codes below; a value stored under it is expected to be one
	 * of the JUMP_TYPE_ constants.
	 */
	public static final String JUMP_TYPE_KEY = "jumpType";
	
	//==========================跳转类型===========================
	/** 软件开始搜索跳转 */
	public static final int JUMP_TYPE_START_SEARCH = 73;

	/** 跳转到分类 */
	public static final int JUMP_TYPE_SHOW_SORT = 74;

	/** 跳转到中文软件页面 */
	public static final int JUMP_TYPE_CHINESE = 75;

	/** 跳转到小伴和论坛 */
	public static final int JUMP_TYPE_MINI_AND_BBS = 76;

	/** 跳转到最新 */
	public static final int JUMP_TYPE_SHOW_LATEST_FRAME = 71;

	/** 跳转到首页 */
	public static final int JUMP_TYPE_SHOW_MAIN_FRAME = 70;

	/** 软件移动备份 */
	public static final int JUMP_TYPE_MOVE_BACKUP = 69;

	/** 备份创建 */
	public static final int JUMP_TYPE_CLOUD_BACKUP_CREATE = 68;

	/** 备份编辑 */
	public static final int JUMP_TYPE_CLOUD_BACKUP_EDIT = 67;

	/** 备份添加 */
	public static final int JUMP_TYPE_CLOUD_BACKUP_ADD = 66;

	/** 备份恢复 */
	public static final int JUMP_TYPE_CLOUD_BACKUP_RECOVERY = 65;

	/** 跳转网云备份 */
	public static final int JUMP_TYPE_SQUARE_CLOUD_BACKUP = 64;

	/** 跳转安装挪客 */
	public static final int JUMP_TYPE_SQUARE_MPK_DOWN = 62;

	/** 移动挪客相关跳转 */
	public static final int JUMP_TYPE_SQUARE_PACKAGE_MOVE = 61;
	/**
	 * No description; 60 and the 59 below sit at the low end of the 59 to 76 block.
	 */
	public static final int JUMP_TYPE_SQUARE_MPK_MANAGE = 60;
	public static final int JUMP_TYPE_SQUARE_APK_MANAGE = 59;

	/**
	 * 专题详情
	 * */
	public static final int JUMP_TYPE_SPECIA_DETAILS = 1;
	/**
	 * 彩蛋注册跳转
	 */
	public static final int JUMP_TYPE_EGG_REGIST_DETAILS = 100;
	/**
	 * 彩蛋领取跳转支持跳转个人中心，活动列表页。
	 */
	public static final int JUMP_TYPE_EGG_UCENTER_DETAILS = 101;
	/**
	 * No description; 102 follows the two egg codes 100 and 101.
	 */
	public static final int JUMP_TYPE_EGG_AREA_DETAILS = 102;

	/** 跳转到游戏 */
	public static final int JUMP_TYPE_MAIN_FRAME_GAME = 103;
	/** 跳转到应用 */
	public static final int JUMP_TYPE_MAIN_FRAME_APP = 104;
	/** 跳转到广场 */
	public static final int JUMP_TYPE_MAIN_FRAME_SQUAR = 105;
	/** 跳转到管理 */
	public static final int JUMP_TYPE_MAIN_FRAME_MANAGE = 106;

	/** 从浏览器跳转到搜索页 */
	public static final int JUMP_TYPE_SEARCH_FROM_BROWSER = 107;

	/** 跳转到用户中心的网页 */
	public static final int JUMP_TYPE_USER_CENTER_WEB = 108;

	/** 跳转到最新最热页面 */
	public static final int JUMP_TYPE_RECENTLY_HOT = 110;

	/** 免费小伴热销推荐 */
	public static final int JUMP_TYPE_XIAOBAN_RECOMMEND = 111;

	/** 跳转到排行版 */
	public static final int JUMP_TYPE_RANKING = 112;

	/** 跳转到游戏精品 */
	public static final int JUMP_TYPE_GOOD_GAME = 113;

	/** 跳转到必备应用 */
	public static final int JUMP_TYPE_NECESSARY = 114;

	/** 跳转到专题精选 */
	public static final int JUMP_TYPE_SPECIAL = 115;

	/** 跳转到福利 */
	public static final int JUMP_TYPE_WELFARE = 116;

	/** 跳转到发现 */
	public static final int JUMP_TYPE_FIND = 117;

	/** 明星赚金币 */
	public static final int JUMP_TYPE_STAR_COINS = 118;

	/** 跳转到红包 */
	public static final int JUMP_TYPE_HONG_BAO = 119;

	/** 宝箱 */
	public static final int JUMP_TYPE_QYS = 120;

	/** 跳转到搜索页 */
	public static final int JUMP_TYPE_SEARCH = 121;

	/** 跳转到 360 周年庆H5 页面 */
	public static final int JUMP_TYPE_360 = 122;

	/** 跳转到 TH周年庆H5 页面 */
	public static final int JUMP_TYPE_TH = 123;

	/** 跳转到 一元夺宝 页面 */
	public static final int JUMP_TYPE_YS = 124;

	/** 跳转到 京东返利 页面 */
	public static final int JUMP_TYPE_JD = 125;

	/** 跳转到(gamecentre)游戏分类页面 */
	public static final int JUMP_TYPE_GC_CLASSIFY = 801;

	// =========================跳转类型结束======================
	/**
	 * 跳转来源
	 */
	public static final String JUMP_FROM_KEY = "jumpfrom";
	/** 从碎片页跳转 */
	public static final int JUMP_FROM_FRAGMENT = 777;
	/** 从活动页跳转 */
	public static final int JUMP_FROM_ACTIVITY = 778;
}
