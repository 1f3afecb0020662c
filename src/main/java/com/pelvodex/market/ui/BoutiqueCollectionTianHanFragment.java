/*
 * List fragment for the featured-collection screen, set up through the DataTemplateFragment
 * constructor. The size constructor builds a request URL from the fixed list address, the app
 * version, device, network and cell values, and the page size. That URL ends with an empty page
 * parameter, and the constructor also logs most of it. The no-argument constructor passes empty
 * values instead. In onCreate, initDatas reads stored device values into static fields and derives
 * mcc and mnc from the SIM subscriber ID.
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
 * 用作联网获取数据
 * 
 * 
 */
public class BoutiqueCollectionTianHanFragment extends DataTemplateFragment {
	/**
	 * Static so it can be used inside the super(...) call, where instance fields are not yet
	 * available.
	 */
	static String url = "http://xml.market.example/v19/list.php?listtype=hotsoft";
	/**
	 * Passed as the last constructor argument by both constructors.
	 */
	public static int RECOMMEND = 12;
	private MMYSharedPreferences sp_ip;
	/**
	 * Static, so the values read by one instance are shared by every instance and remain after it
	 * is gone.
	 */
	private static String ximei, macAddress, model, api_level, mcc, mnc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
	}

	private void initDatas() {
		// Runs from onCreate, when the fragment is attached, so getActivity() is non-null; a
		// missing key gives an empty string.
		ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
				getString("ximei", "");
		sp_ip = MMYSharedPreferences.getMMYSharedPreferences(getActivity());
		macAddress = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
				getString("macAddress", "");
		model = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
				getString("model", "");
		api_level = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
				getString("api_level", "");
		/*获取MCC+MNC代码 (接近( SIM卡)运营商和移动国家代码+移动网络*/
		TelephonyManager telManager = (TelephonyManager) CrashApplication.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId returns null when no SIM is available; null and empty both take the
		// empty branch.
		String imsi = telManager.getSubscriberId();
		/*判断 IMSI SIM以及是否有效*/
		if (TextUtils.isEmpty(imsi)) {
			mcc = "";
			mnc = "";
		} else {
			// The first three IMSI digits are taken as MCC and the next two as MNC: an IMSI
			// starting 46001 gives mcc 460 and mnc 00.
			mnc = imsi.substring(3, 5);
			mcc = imsi.substring(0, 3);
		}
	}

	public BoutiqueCollectionTianHanFragment() {
		// Empty URL, cache key and tag with 0 for the third argument; the framework uses this
		// constructor when it recreates the fragment.
		super("", "", 0, "", RECOMMEND);
	}
	/**
	 * Every AppUtils value is read once, when the fragment is built, so the URL carries the device
	 * state of that moment; for example, size 10 from the activity gives pagesize=10.
	 */
	public BoutiqueCollectionTianHanFragment(int size) {
		// 专题精品的请求url
		super(url
						+ "&xversionname=" + AppUtils.getVersionName(CrashApplication.context)
						+ "&xversioncode=" + AppUtils.getVersionCode(CrashApplication.context)
				+ "&ip=" + Constant.XIP
						+ "&xwifimac=" + AppUtils.getPhoneMacAddr(CrashApplication.context)
				+ "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
				+ "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context)
				+ "&xphonemodel=" + AppUtils.getquyuansuPhoneModel()
				+ "&brand=" + AppUtils.getPhoneBrand()
				+ "&api_level=" + AppUtils.getSystemApi()
				+ "&osv=" + AppUtils.getSystemVersion()
				+ "&aid=" + AppUtils.getAndroidID(CrashApplication.context)
				+ "&seriaino=" + AppUtils.getSeriaIno()
				+ "&sw=" + AppUtils.getDeviceWidth(CrashApplication.context)
				+ "&sh=" + AppUtils.getDeviceHeight(CrashApplication.context)
				+ "&dip=" + AppUtils.getPhoneDensity(CrashApplication.context)
				+ "&so=" + AppUtils.getOrientation(CrashApplication.context)
				+ "&nt=" + AppUtils.getNetWorkType(CrashApplication.context)
				+ "&info_la=" + AppUtils.getLac(CrashApplication.context)
				+ "&info_ci=" + AppUtils.getCid(CrashApplication.context)
						+ "&ua=" + AppUtils.getSystemUa()
						+ "&pagesize=" + size
						+ "&page=",
				Constant.CACHE_XML_APP_LATEST, 3, "tianhan", RECOMMEND);
		// Logs the same pieces at error level but without pagesize and page, calling each AppUtils
		// getter a second time.
		LogUtil.e("阿明","  11   "+url+ "&xversionname=" + AppUtils.getVersionName(CrashApplication.context)
				+ "&xversioncode=" + AppUtils.getVersionCode(CrashApplication.context)
				+ "&ip=" + Constant.XIP
				+ "&xwifimac=" + AppUtils.getPhoneMacAddr(CrashApplication.context)
				+ "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
				+ "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context)
				+ "&xphonemodel=" + AppUtils.getquyuansuPhoneModel()
				+ "&brand=" + AppUtils.getPhoneBrand()
				+ "&api_level=" + AppUtils.getSystemApi()
				+ "&osv=" + AppUtils.getSystemVersion()
				+ "&aid=" + AppUtils.getAndroidID(CrashApplication.context)
				+ "&seriaino=" + AppUtils.getSeriaIno()
				+ "&sw=" + AppUtils.getDeviceWidth(CrashApplication.context)
				+ "&sh=" + AppUtils.getDeviceHeight(CrashApplication.context)
				+ "&dip=" + AppUtils.getPhoneDensity(CrashApplication.context)
				+ "&so=" + AppUtils.getOrientation(CrashApplication.context)
				+ "&nt=" + AppUtils.getNetWorkType(CrashApplication.context)
				+ "&info_la=" + AppUtils.getLac(CrashApplication.context)
				+ "&info_ci=" + AppUtils.getCid(CrashApplication.context)
		+ "&ua=" + AppUtils.getSystemUa()
		);
	}
}
