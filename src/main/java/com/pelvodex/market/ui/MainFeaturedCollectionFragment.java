/*
 * Sets up a DataTemplateFragment for a partner list. The no-argument constructor passes empty
 * arguments plus RECOMMEND. The int constructor builds a request URL from the static base url,
 * adding app, device and network query parameters and the page size. The URL ends with an empty
 * "page=" parameter, and CACHE_XML_APP_LATEST, 3 and "360" are passed with it. onCreate reads
 * stored preferences and the telephony subscriber id into static fields that all instances share.
 * Each instance's onCreate overwrites them.
 */
package com.pelvodex.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;

/**
 * 精品整合
 *
 */
public class MainFeaturedCollectionFragment extends DataTemplateFragment {
	/**
	 * Passed as the last super argument by both constructors.
	 */
	public static int RECOMMEND = 12;
	static String url= "http://xml.market.example/v19/partner.php?listtype=new360zhushou";
	private static String ximei;
	private MMYSharedPreferences sp_ip;
	private static String macAddress;
	private static String model;
	private static String mcc;
	private static String mnc;
	private static String api_level;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
	}
	private void initDatas() {
		// Each preference value defaults to "" when not stored.
		ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("ximei", "");
		sp_ip = MMYSharedPreferences.getMMYSharedPreferences(getActivity());
		macAddress = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("macAddress", "");
		model = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("model", "");
		api_level = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("api_level", "");
		TelephonyManager tm = (TelephonyManager)CrashApplication.context.getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = tm.getSubscriberId();
		// A null or empty subscriber id leaves both codes empty.
		if (TextUtils.isEmpty(imsi)) {
			mnc = "";
			mcc = "";
		}else{
			// The first three characters become mcc and the next two become mnc, so "31026..."
			// gives mcc "310" and mnc "26". An id shorter than five characters makes substring
			// throw.
			mnc=imsi.substring(3, 5);
			mcc=imsi.substring(0, 3);
		}
	}
	public MainFeaturedCollectionFragment() {
		super("", "", 0, "", RECOMMEND);
	}
	public MainFeaturedCollectionFragment(int runnum) {
		// runnum fills pagesize. Each AppUtils getter is called while the string is built, so
		// values reflect the device state at construction.
		super(url
				+ "&xversionname="
				+ AppUtils.getVersionName(CrashApplication.context)
				+ "&xversioncode="
				+ AppUtils.getVersionCode(CrashApplication.context)
				+ "&ip="
				+ Constant.XIP
				+ "&xwifimac="
				+ AppUtils.getPhoneMacAddr(CrashApplication.context)
				+ "&ximei="
				+ AppUtils.getPhoneImei(CrashApplication.context)
				+ "&ximsi="
				+ AppUtils.getPhoneImsi(CrashApplication.context)
				+ "&xphonemodel="
				+ AppUtils.getquyuansuPhoneModel()
				+ "&brand="
				+ AppUtils.getPhoneBrand() + "&api_level="
				+ AppUtils.getSystemApi()
				+ "&osv="
				+ AppUtils.getSystemVersion()
				+ "&aid="
				+ AppUtils.getAndroidID(CrashApplication.context)
				+ "&seriaino="
				+ AppUtils.getSeriaIno()
				+ "&sw="
				+ AppUtils.getDeviceWidth(CrashApplication.context) + "&sh="
				+ AppUtils.getDeviceHeight(CrashApplication.context) + "&dip="
				+ AppUtils.getPhoneDensity(CrashApplication.context) + "&so="
				+ AppUtils.getOrientation(CrashApplication.context) + "&nt="
				+ AppUtils.getNetWorkType(CrashApplication.context)
				+ "&info_la=" + AppUtils.getLac(CrashApplication.context)
				+ "&info_ci=" + AppUtils.getCid(CrashApplication.context)
				+ "&ua=" + AppUtils.getSystemUa() + "&pagesize=" + runnum
				+ "&page=", Constant.CACHE_XML_APP_LATEST,
				3, "360", RECOMMEND);
		// Logs the same URL without pagesize and page. The getters are called a second time to
		// build it.
		LogUtil.e("360","  11   "+url
				+ "&xversionname="
				+ AppUtils.getVersionName(CrashApplication.context)
				+ "&xversioncode="
				+ AppUtils.getVersionCode(CrashApplication.context)
				+ "&ip="
				+ Constant.XIP
				+ "&xwifimac="
				+ AppUtils.getPhoneMacAddr(CrashApplication.context)
				+ "&ximei="
				+ AppUtils.getPhoneImei(CrashApplication.context)
				+ "&ximsi="
				+ AppUtils.getPhoneImsi(CrashApplication.context)
				+ "&xphonemodel="
				+ AppUtils.getquyuansuPhoneModel()
				+ "&brand="
				+ AppUtils.getPhoneBrand() + "&api_level="
				+ AppUtils.getSystemApi()
				+ "&osv="
				+ AppUtils.getSystemVersion()
				+ "&aid="
				+ AppUtils.getAndroidID(CrashApplication.context)
				+ "&seriaino="
				+ AppUtils.getSeriaIno()
				+ "&sw="
				+ AppUtils.getDeviceWidth(CrashApplication.context) + "&sh="
				+ AppUtils.getDeviceHeight(CrashApplication.context) + "&dip="
				+ AppUtils.getPhoneDensity(CrashApplication.context) + "&so="
				+ AppUtils.getOrientation(CrashApplication.context) + "&nt="
				+ AppUtils.getNetWorkType(CrashApplication.context)
				+ "&info_la=" + AppUtils.getLac(CrashApplication.context)
				+ "&info_ci=" + AppUtils.getCid(CrashApplication.context)
				+ "&ua=" + AppUtils.getSystemUa());


	}
}
