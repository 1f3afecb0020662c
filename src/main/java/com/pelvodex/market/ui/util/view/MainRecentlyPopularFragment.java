/*
 * Sets up a list fragment for a second partner list, built like MainBeldenFragment but with a page
 * size parameter. The int constructor concatenates the request address from app, network and
 * device values given by AppUtils, then adds the page size. It passes the address with a cache
 * name, 3, a title and RECOMMEND to DataTemplateFragment, then logs it without its paging
 * parameters. onCreate reads stored strings and the subscriber id's codes into static fields
 * shared by all instances; these do not enter the address.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.DataTemplateFragment;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;

public class MainRecentlyPopularFragment extends DataTemplateFragment
{
    /**
     * Public, static and not final; whatever value it holds at construction time goes to the
     * superclass.
     */
    public static int RECOMMEND = 12;
    private MMYSharedPreferences sp_ip;

    static String url = "http://xml.appmarket.example/v19/partner.php?listtype=quyuansu";
    /**
     * Static, so each onCreate overwrites them for every instance.
     */
    private static String macAddress, mnc, mcc;
    private static String ximei;
    private static String model;
    private static String api_level;

    public MainRecentlyPopularFragment() {
        // Android recreates fragments through the public no-argument constructor; that path passes
        // empty strings and 0 rather than the address built below.
        super("", "", 0, "", RECOMMEND);
    }

    public MainRecentlyPopularFragment(int pageSize) {
        // Values go in as returned, with no encoding step. With pageSize 20 the address ends
        // '&pagesize=20&page=', leaving page without a value.
        super(MainRecentlyPopularFragment.url + "&xversionname="
                + AppUtils.getVersionName(CrashApplication.context)
                + "&xversioncode="
                + AppUtils.getVersionCode(CrashApplication.context) + "&ip="
                + Constant.XIP + "&xwifimac="
                + AppUtils.getPhoneMacAddr(CrashApplication.context)
                + "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
                + "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context)
                + "&xphonemodel="
                + AppUtils.getquyuansuPhoneModel() + "&brand="
                + AppUtils.getPhoneBrand() + "&api_level="
                + AppUtils.getSystemApi() + "&osv="
                + AppUtils.getSystemVersion() + "&aid="
                + AppUtils.getAndroidID(CrashApplication.context) + "&seriaino="
                + AppUtils.getSeriaIno() + "&sw="
                + AppUtils.getDeviceWidth(CrashApplication.context) + "&sh="
                + AppUtils.getDeviceHeight(CrashApplication.context) + "&dip="
                + AppUtils.getPhoneDensity(CrashApplication.context) + "&so="
                + AppUtils.getOrientation(CrashApplication.context)
                + "&nt=" + AppUtils.getNetWorkType(CrashApplication.context)
                + "&info_la=" + AppUtils.getLac(CrashApplication.context) + "&info_ci="
                + AppUtils.getCid(CrashApplication.context) + "&ua=" + AppUtils.getSystemUa()
                + "&pagesize=" + pageSize + "&page=", Constant.CACHE_XML_APP_LATEST, 3, "近期流行", RECOMMEND);
        // Calls each AppUtils method again, so the logged values are separate reads; the pagesize
        // and page parameters are left out.
        LogUtil.e("近期流行  ", "  11   " + MainRecentlyPopularFragment.url + "&xversionname="
                + AppUtils.getVersionName(CrashApplication.context)
                + "&xversioncode="
                + AppUtils.getVersionCode(CrashApplication.context) + "&ip="
                + Constant.XIP + "&xwifimac="
                + AppUtils.getPhoneMacAddr(CrashApplication.context)
                + "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
                + "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context)
                + "&xphonemodel="
                + AppUtils.getquyuansuPhoneModel() + "&brand="
                + AppUtils.getPhoneBrand() + "&api_level="
                + AppUtils.getSystemApi() + "&osv="
                + AppUtils.getSystemVersion() + "&aid="
                + AppUtils.getAndroidID(CrashApplication.context) + "&seriaino="
                + AppUtils.getSeriaIno() + "&sw="
                + AppUtils.getDeviceWidth(CrashApplication.context) + "&sh="
                + AppUtils.getDeviceHeight(CrashApplication.context) + "&dip="
                + AppUtils.getPhoneDensity(CrashApplication.context) + "&so="
                + AppUtils.getOrientation(CrashApplication.context)
                + "&nt=" + AppUtils.getNetWorkType(CrashApplication.context)
                + "&info_la=" + AppUtils.getLac(CrashApplication.context) + "&info_ci="
                + AppUtils.getCid(CrashApplication.context) + "&ua=" + AppUtils.getSystemUa());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDatas();
    }

    /**
     * Runs in onCreate, after a constructor has already built the address.
     */
    private void initDatas() {
        ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
                getString("ximei", "");
        sp_ip = MMYSharedPreferences.getMMYSharedPreferences(getActivity());
        macAddress = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
                getString("macAddress", "");
        model = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
                getString("model", "");
        api_level = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).
                getString("api_level", "");
        TelephonyManager telephonyManager = (TelephonyManager) CrashApplication.context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        // A null or empty id leaves both codes empty. Otherwise the first three digits are mcc and
        // the fourth and fifth are mnc, so 123456789012345 gives mcc 123 and mnc 45. A non-empty
        // id shorter than five characters makes substring throw.
        if (TextUtils.isEmpty(imsi)) {
            mnc = "";
            mcc = "";
        } else {
            mnc = imsi.substring(3, 5);
            mcc = imsi.substring(0, 3);
        }
    }
}
