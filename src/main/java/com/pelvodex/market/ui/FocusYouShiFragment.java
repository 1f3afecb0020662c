/*
 * List fragment for a newest-software listing whose whole query address is assembled in the
 * constructor from device, network and app values and handed to DataTemplateFragment. The
 * page-size constructor is the one used to show the list; the no-argument one passes empty values.
 * onCreate then reads saved device values and the SIM subscriber id into static fields.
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

public class FocusYouShiFragment extends DataTemplateFragment {
	/**
	 * Passed as the last superclass argument by both constructors.
	 */
	public static int RECOMMEND = 12;
	static String url = "http://xml.market.example/v19/list.php?listtype=newsoft";
	/**
	 * These are static, so every instance shares them and the last onCreate to run overwrites
	 * them.
	 */
	private static String ximei;
	private static String macAddress;
	private static String model;
	private static String api_level;
	private static String mcc;
	private static String mnc;
	private MMYSharedPreferences sp_ip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initDatas();
	}

	private void initDatas() {

		// Missing preference keys fall back to empty strings.
		ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("ximei", "");
		sp_ip = MMYSharedPreferences.getMMYSharedPreferences(getActivity());
		macAddress = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("macAddress", "");
		model = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("model", "");
		api_level = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
				.getString("api_level", "");
		// Takes the telephony service from the application-wide context held by CrashApplication.
		TelephonyManager tm = (TelephonyManager) com.pelvodex.market.ui.CrashApplication.context
				.getSystemService(Context.TELEPHONY_SERVICE);

		String imsi = tm.getSubscriberId();

		// With no SIM or no readable id, both codes become empty strings.
		if (TextUtils.isEmpty(imsi)) {

			mcc = "";
			mnc = "";
		} else {
			// The first three digits of an IMSI are the country code and the next two are taken as
			// the network code; for a 15-digit id, indexes 0 to 2 go to mcc and 3 to 4 go to mnc,
			// so the id needs at least five characters.
			mnc = imsi.substring(3, 5);
			mcc = imsi.substring(0, 3);
		}

	}

	/**
	 * The framework re-creates fragments through a public no-argument constructor; this one passes
	 * empty strings and zero to the superclass.
	 */
	public FocusYouShiFragment() {
		super("", "", 0, "", RECOMMEND);
	}

	public FocusYouShiFragment(int pageSize) {
		// Every value is fetched once, when the fragment is constructed, so the address reflects
		// the device state at that moment; it ends with "page=" left without a value, and pageSize
		// only sets the "pagesize" parameter.
		super(
				url
						+ "&xversionname="
						+ AppUtils
								.getVersionName(com.pelvodex.market.ui.CrashApplication.context)
						+ "&xversioncode="
						+ AppUtils
								.getVersionCode(com.pelvodex.market.ui.CrashApplication.context)
						+ "&ip=" + Constant.XIP
						+ "&xwifimac="
						+ AppUtils.getPhoneMacAddr(com.pelvodex.market.ui.CrashApplication.context)
						+ "&ximei="
						+ AppUtils.getPhoneImei(com.pelvodex.market.ui.CrashApplication.context)
						+ "&ximsi="
						+ AppUtils.getPhoneImsi(com.pelvodex.market.ui.CrashApplication.context)
						+ "&xphonemodel="
						+ AppUtils.getquyuansuPhoneModel() + "&brand="
						+ AppUtils.getPhoneBrand() + "&api_level="
						+ AppUtils.getSystemApi() + "&osv="
						+ AppUtils.getSystemVersion() + "&aid="
						+ AppUtils.getAndroidID(com.pelvodex.market.ui.CrashApplication.context)
						+ "&seriaino=" + AppUtils.getSeriaIno() + "&sw="
						+ AppUtils.getDeviceWidth(com.pelvodex.market.ui.CrashApplication.context)
						+ "&sh="
						+ AppUtils.getDeviceHeight(com.pelvodex.market.ui.CrashApplication.context)
						+ "&dip="
						+ AppUtils.getPhoneDensity(com.pelvodex.market.ui.CrashApplication.context)
						+ "&so="
						+ AppUtils.getOrientation(com.pelvodex.market.ui.CrashApplication.context)
						+ "&nt="
						+ AppUtils.getNetWorkType(com.pelvodex.market.ui.CrashApplication.context)
						+ "&info_la="
						+ AppUtils.getLac(com.pelvodex.market.ui.CrashApplication.context) + "&info_ci="
						+ AppUtils.getCid(com.pelvodex.market.ui.CrashApplication.context) + "&ua="
						+ AppUtils.getSystemUa() + "&pagesize=" + pageSize
						+ "&page=", Constant.CACHE_XML_APP_LATEST, 3, "ys",
				RECOMMEND);
		// Logs the same query again without the pagesize and page parts, calling each getter a
		// second time.
		LogUtil.e(
				"一点优视",
				"  11   "
						+ url
						+ "&xversionname="
						+ AppUtils
								.getVersionName(com.pelvodex.market.ui.CrashApplication.context)
						+ "&xversioncode="
						+ AppUtils
								.getVersionCode(com.pelvodex.market.ui.CrashApplication.context)
						+ "&ip=" + Constant.XIP
						+ "&xwifimac="
						+ AppUtils.getPhoneMacAddr(com.pelvodex.market.ui.CrashApplication.context)
						+ "&ximei="
						+ AppUtils.getPhoneImei(com.pelvodex.market.ui.CrashApplication.context)
						+ "&ximsi="
						+ AppUtils.getPhoneImsi(com.pelvodex.market.ui.CrashApplication.context)
						+ "&xphonemodel="
						+ AppUtils.getquyuansuPhoneModel() + "&brand="
						+ AppUtils.getPhoneBrand() + "&api_level="
						+ AppUtils.getSystemApi() + "&osv="
						+ AppUtils.getSystemVersion() + "&aid="
						+ AppUtils.getAndroidID(com.pelvodex.market.ui.CrashApplication.context)
						+ "&seriaino=" + AppUtils.getSeriaIno() + "&sw="
						+ AppUtils.getDeviceWidth(com.pelvodex.market.ui.CrashApplication.context)
						+ "&sh="
						+ AppUtils.getDeviceHeight(com.pelvodex.market.ui.CrashApplication.context)
						+ "&dip="
						+ AppUtils.getPhoneDensity(com.pelvodex.market.ui.CrashApplication.context)
						+ "&so="
						+ AppUtils.getOrientation(com.pelvodex.market.ui.CrashApplication.context)
						+ "&nt="
						+ AppUtils.getNetWorkType(com.pelvodex.market.ui.CrashApplication.context)
						+ "&info_la="
						+ AppUtils.getLac(com.pelvodex.market.ui.CrashApplication.context) + "&info_ci="
						+ AppUtils.getCid(com.pelvodex.market.ui.CrashApplication.context) + "&ua="
						+ AppUtils.getSystemUa());
	}

}
