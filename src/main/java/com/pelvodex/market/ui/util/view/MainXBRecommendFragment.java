/*
 * Sets up a list fragment by passing its parent DataTemplateFragment a request URL, a cache
 * constant, the number 3, a title string and the RECOMMEND id. The URL is built once in the
 * constructor from device, network and locale values read through AppUtils and AppUtil. onCreate
 * then loads cached device values from MMYSharedPreferences into static fields and splits the SIM
 * subscriber id into mcc and mnc. Because those fields are static, every instance shares them, and
 * each onCreate overwrites them.
 */
package com.pelvodex.market.ui.util.view;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.DataTemplateFragment;
import com.pelvodex.market.util.AppUtil;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;

public class MainXBRecommendFragment extends DataTemplateFragment {

    /**
     * Static, so the value is shared by all instances and holds whatever the most recent onCreate
     * read.
     */
    private static String ximei;
    private MMYSharedPreferences sp_ip = null;
    private static String macAddress;
    private static String model;
    private static String api_level;
    private static String mnc;
    private static String mcc;

    /**
     * Passed as the last argument to the parent constructor, together with the title string.
     */
    public static int RECOMMEND = 12;

    /**
     * The constructor appends each query parameter with "&"; the finished string ends in "&page="
     * with no value.
     */
    static String url = "http://xml.appstore.example/v19/partner.php?listtype=wandoujia";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once the fragment is attached, so getActivity() can supply
        // the preferences context.
        initDatas();
    }

    private void initDatas() {
        // A missing key gives an empty string, so these fields are never null after this method.
        ximei = MMYSharedPreferences.getMMYSharedPreferences(getActivity())
                .getString("ximei", "");
        sp_ip = MMYSharedPreferences.getMMYSharedPreferences(getActivity());
        macAddress = MMYSharedPreferences.getMMYSharedPreferences(
                getActivity()).getString("macAddress", "");
        model = MMYSharedPreferences.getMMYSharedPreferences(
                getActivity()).getString("model", "");
        api_level = MMYSharedPreferences.getMMYSharedPreferences(
                getActivity()).getString("api_level", "");

        // mcc and mnc are the first five digits of the IMSI
        String imsi = ((TelephonyManager) CrashApplication.context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        // With no SIM identifier, both codes become empty strings rather than staying unset.
        if (TextUtils.isEmpty(imsi)) {
            mnc = "";
            mcc = "";
        } else {
            // Digits 3 and 4 give the two-digit network code; for an IMSI starting "310260", mcc
            // is "310" and mnc is "26".
            mnc = imsi.substring(3, 5);
            mcc = imsi.substring(0, 3);
        }
    }

    public MainXBRecommendFragment() {
        // The whole query string is built before the fragment exists, so each value reflects the
        // device at construction time. In the ua value every "; " in the http.agent property
        // becomes "/".
        super(
                url+"&imsi="+((TelephonyManager) CrashApplication.context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId()
                        + "&resolution=" + AppUtils.getPhoneResolution(CrashApplication.context) + "&nt="
                        + AppUtils.getNetWorkType(CrashApplication.context) + "&mcc=" + AppUtils.getMcc(CrashApplication.context) + "&mnc=" + AppUtils.getMno(CrashApplication.context) + "&osv="
                        + AppUtils.getSystemVersion() + "&ua=" + System.getProperty("http.agent").replaceAll("; ", "/") + "&aid=" + AppUtils.getAndroidID(CrashApplication.context) + "&ip=" + Constant.XIP + "&ximei=" +AppUtil.getPhoneImei(CrashApplication.context) + "&xphonemodel=" + AppUtils.getPhoneModel()
                        + "&brand=" + AppUtils.getPhoneBrand() + "&lang=" + AppUtils.getLanguage() + "&xwifimac=" + AppUtils.getPhoneMacAddr(CrashApplication.context) + "&api_level=" + AppUtils.getSystemApi() + "&page=", Constant.CACHE_XML_APP_LATEST
                , 3, "小编推荐", RECOMMEND);
        // Logs a similar URL that omits imsi and resolution and builds xwifimac from getWifiId
        // instead of getPhoneMacAddr, so it is not identical to the URL sent.
        LogUtil.e("小编推荐接口  ", "  11   "+url+"&nt="
                + AppUtils.getNetWorkType(CrashApplication.context) + "&mcc=" + AppUtils.getMcc(CrashApplication.context) + "&mnc=" + AppUtils.getMno(CrashApplication.context) + "&osv="
                + AppUtils.getSystemVersion() + "&ua=" + System.getProperty("http.agent").replaceAll("; ", "/") + "&aid=" + AppUtils.getAndroidID(CrashApplication.context) + "&ip=" + Constant.XIP + "&ximei=" +AppUtil.getPhoneImei(CrashApplication.context) + "&xphonemodel=" + AppUtils.getPhoneModel()
                + "&brand=" + AppUtils.getPhoneBrand() + "&lang=" + AppUtils.getLanguage() + "&xwifimac=" + AppUtils.getWifiId(CrashApplication.context) + "&api_level=" + AppUtils.getSystemApi() + "&page=");
    }

}
