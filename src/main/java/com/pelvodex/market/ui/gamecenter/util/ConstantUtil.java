/*
 * Central table of shared constants for the game center. It holds the integer codes that
 * HttpRequestUtil puts in Message.arg1 when a request succeeds. It also holds three public mutable
 * static flags, and endpoint strings built by joining a host base with version and path segments.
 */
package com.pelvodex.market.ui.gamecenter.util;

public class ConstantUtil {
	
	/**
	 * The codes run from 201 to 207, one per request type. The receiving handler tells results
	 * apart only by these values, so each must stay distinct.
	 */
	public static final int HANDLER_REQUEST_TOP10_DATA_SUCCESS = 201;
	public static final int HANDLER_REQUEST_CLASSIFY_DATA_SUCCESS = 202;
	public static final int HANDLER_REQUEST_RECOMMEND_DATA_SUCCESS = 203;
	public static final int HANDLER_REQUEST_RECOMMEND_IMG_DATA_SUCCESS = 204;
	public static final int HANDLER_REQUEST_CLASSIFY_ITEM_SUCCESS = 205;
	public static final int HANDLER_REQUEST_NOWHOT_ITEM_SUCCESS = 206;
	public static final int HANDLER_REQUEST_REGNUM_ITEM_SUCCESS = 207;
	
	/**
	 * This is shared mutable state for the whole process. The flags are not final, so any class
	 * can change them, and each starts as true.
	 */
	public static boolean isNeedLoadTop10Data= true;
	public static boolean isNeedLoadOneImage= true;
	public static boolean isNeedLoadNowHotData= true;

	/**
	 * The public URLs below are built from these private bases when the class initializes, so
	 * changing a base changes every URL built from it. For example, TOP_10 is the v18 base, then
	 * the gamecenter segment, then top.php.
	 */
	private static final String MMY_HTTP_XML = "http://xml.appstore.example" + "/v18";
	private static final String HHTP_V18_GAMECENTER_XML = "http://xml.appstore.example"+"/v18"+"/gamecenter";
	private static final String HHTP_V20_GAMECENTER_XML = "http://xml.appstore.example"+"/v20"+"/gamecenter";

	public static final String TOP_10	= MMY_HTTP_XML + "/gamecenter" + "/top.php";
	public static final String FOUR_SMALL_JDT = MMY_HTTP_XML+"/gamecenter"+"/four.php";
	public static final String ONE_BIG_JDT = MMY_HTTP_XML+"/gamecenter"+"/one.php";
	public static final String NOW_HOT = MMY_HTTP_XML+"/gamecenter"+"/hot.php";
	public static final String CLASSIFY_ITEM= "http://xmlso.appstore.example" + "/v18" + "/gamecenter" + "/category.php";
	public static final String REGEST_NUM="http://passport.appstore.example"+"/egg"+"/market"+"/"+"/index"+"/userinfo/";
	
	public static final String SQUARE_REQUEST_TOOLS = MMY_HTTP_XML + "/square" + "/tools.php";
	public static final String SQUARE_LOCAL_TOOLS = MMY_HTTP_XML + "/square" + "/internal.php";
	public static final String FOUR_SMALL_JDT_V20 = HHTP_V20_GAMECENTER_XML+"/four.php";
}
