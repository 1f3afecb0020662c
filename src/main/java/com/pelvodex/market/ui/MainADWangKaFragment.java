package com.pelvodex.market.ui;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvodex.market.util.AppUtil;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.UserBean;

public class MainADWangKaFragment extends DataTemplateFragment {

	private static String ximei;
	private static String model;

	private static String mcc;
	private static String mnc;
	private static String api_level;
	public static int ADWANGKA = 13;
	private static String macAddress;
	static String url = "http://xml.market.example/v19/list.php?listtype=hot";

	public MainADWangKaFragment() {
		super(url
				+ "&nt="
				+ AppUtils.getNetWorkType(CrashApplication.context)
				+ "&mcc="
				+ AppUtils.getMcc(CrashApplication.context)
				+ "&mnc="
				+ AppUtils.getMno(CrashApplication.context) + "&osv=" + AppUtils.getSystemVersion() + "&ua="
				+ System.getProperty("http.agent").replaceAll("; ", "/")
				+ "&aid="
				+ AppUtils.getAndroidID(CrashApplication.context) + "&ip="
				+ Constant.XIP + "&ximei="
				+ AppUtil.getPhoneImei(CrashApplication.context)
				+ "&xphonemodel=" + AppUtils.getPhoneModel() + "&brand="
				+ AppUtils.getPhoneBrand() + "&lang=" + AppUtils.getLanguage()
				+ "&xwifimac="
				+ AppUtils.getWifiId(CrashApplication.context) + "&api_level="
				+ api_level + "&xresolution="
				+ AppUtils.getPhoneResolution(CrashApplication.context)
				+ "&xdensity="
				+ AppUtils.getPhoneDensity(CrashApplication.context)
				+ "&xlac="
				+ AppUtils.getLac(CrashApplication.context) + "&xcid="
				+ AppUtils.getCid(CrashApplication.context) + "&ximsi="
				+ AppUtils.getPhoneImsi(CrashApplication.context) + "&xmno="
				+ AppUtils.getMno(CrashApplication.context) + "&page=",
				Constant.CACHE_XML_APP_LATEST, 3, "小编推荐", ADWANGKA);

		LogUtil.e(
				"热门应用",
				"  22   "+url + "&nt=" + AppUtils.getNetWorkType(CrashApplication.context)
						+ "&mcc="
						+ AppUtils.getPhoneImsi(CrashApplication.context)
								.substring(0, 3)
						+ "&mnc="
						+ AppUtils.getPhoneImsi(CrashApplication.context)
								.substring(3, 5) + "&osv="
						+ AppUtils.getSystemVersion() + "&ua="
						+ System.getProperty("http.agent").replaceAll("; ", "/")
						+ "&aid="
						+ AppUtils.getAndroidID(CrashApplication.context)
						+ "&ip=" + Constant.XIP + "&ximei="
						+ AppUtils.getPhoneMacAddr(CrashApplication.context)
						+ "&xphonemodel=" + AppUtils.getPhoneModel()
						+ "&brand=" + AppUtils.getPhoneBrand() + "&lang="
						+ AppUtils.getLanguage() + "&xwifimac="
						+ AppUtils.getWifiId(CrashApplication.context)
						+ "&api_level=" + AppUtils.getSystemApi() + "&page="
						+ "&xresolution="
						+ AppUtils.getPhoneResolution(CrashApplication.context)
						+ "&xdensity="
						+ AppUtils.getPhoneDensity(CrashApplication.context)
						+ "&xlac=" + AppUtils.getLac(CrashApplication.context)
						+ "&xcid=" + AppUtils.getCid(CrashApplication.context)
						+ "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context)
						+ "&xmno=" + AppUtils.getMno(CrashApplication.context));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
	}
	
	private void initDatas() {
		ximei = MMYSharedPreferences
				.getMMYSharedPreferences(getActivity()).getString("ximei", "");

		UserBean userBean = UserBean.getInstance(getActivity());

		macAddress = MMYSharedPreferences
				.getMMYSharedPreferences(getActivity()).getString("macAddress",
						"") == null ? userBean.getAddress() : MMYSharedPreferences
				.getMMYSharedPreferences(getActivity()).getString("macAddress",
						"");

		model = MMYSharedPreferences
				.getMMYSharedPreferences(getActivity()).getString("model", "");

		api_level = MMYSharedPreferences
				.getMMYSharedPreferences(getActivity()).getString("api_level",
						"");

		TelephonyManager manager = (TelephonyManager) CrashApplication.context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String s = manager.getSubscriberId();
		if (TextUtils.isEmpty(s)) {
			mcc = "";
			mnc = "";
		} else {
			mnc = s.substring(3, 5);
			mcc = s.substring(0, 3);
		}
	}
}
