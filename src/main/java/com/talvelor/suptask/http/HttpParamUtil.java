/*
 * Builds the parameter sets the SDK sends with its server requests. Each call reads fresh device,
 * network and carrier values from AppUtils and the user id stored under "task_ad_userid" in
 * SharedPerferenceUtil. getParams, getCooperationParams and getMakeMoneyParams also add a
 * signature from sign, which hashes the user id with the phone number, IMEI and MAC address.
 * Nothing is cached, so if no user id has been saved yet, uid and the signature are both built
 * from an empty string.
 */
package com.talvelor.suptask.http;

import android.app.Application;
import android.content.Context;

import com.talvelor.suptask.util.AppUtils;
import com.talvelor.suptask.util.MD5Util;
import com.talvelor.suptask.util.SharedPerferenceUtil;
import com.lzy.okgo.model.HttpParams;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class HttpParamUtil {

    /**
     * Gathers the identifiers into a plain map and adds them with one put call. reqfrom is always
     * "sdk", and source carries the caller's developerId unchanged.
     */
    public static HttpParams getCommonParams(Application application, String developerId) {
        HttpParams params = new HttpParams();
        Map<String, String> map = new HashMap<>();
        map.put("ximei", AppUtils.getPhoneImei(application));
        map.put("xwifimac", AppUtils.getPhoneMacAddr(application));
        map.put("xaid", AppUtils.getAndroidID(application));
        map.put("xphonemodel", AppUtils.getPhoneModel());
        map.put("ximsi", AppUtils.getPhoneImsi(application));
        map.put("xosversion", AppUtils.getSystemVersion());
        map.put("xserialno", AppUtils.getSerialno());
        map.put("xbrand", AppUtils.getPhoneBrand());
        map.put("sdkversion", AppUtils.getSdkVersion());
        map.put("xresolution", AppUtils.getPhoneResolution(application));
        map.put("reqfrom", "sdk");
        map.put("source", developerId);
        params.put(map);
        return params;
    }


    //参数
    public static HttpParams getParams(Context context) {
        // A missing user id falls back to "", which is still sent as uid and passed into sign.
        String userId = SharedPerferenceUtil.getInstance(context).getString("task_ad_userid", "");
        HttpParams params = new HttpParams();
        params.put("uid", userId);
        // Signs the same userId read above, so uid and sign always match within one request.
        params.put("sign", sign(context, userId));
        params.put("xphone", AppUtils.getNativePhoneNumber(context));
        params.put("ximsi", AppUtils.getPhoneImsi(context));
        return params;
    }

    //任务聚合页面的共同参数
    public static HttpParams getCooperationParams(Context context) {
        String userId = SharedPerferenceUtil.getInstance(context).getString("task_ad_userid", "");
        HttpParams params = new HttpParams();
        params.put("uid", userId);
        params.put("xchannel", AppUtils.getAppChannel());
        params.put("api_level", AppUtils.getSystemVersion());
        params.put("ua", AppUtils.getSystemUa());
        params.put("xlang", AppUtils.getLanguage());
        params.put("xmnc", AppUtils.getMnc(context));
        params.put("xmcc", AppUtils.getMcc(context));
        params.put("xmno", AppUtils.getMno(context));
        params.put("xwifiid", AppUtils.getWifiId(context));
        params.put("xcid", AppUtils.getCid(context));
        params.put("xlac", AppUtils.getLac(context));
        params.put("sign", sign(context, userId));
        params.put("xphone", AppUtils.getNativePhoneNumber(context));
        // If no "xip" value has been stored, this fixed default address is sent.
        params.put("xip", SharedPerferenceUtil.getInstance(context).getString("xip", "203.0.113.6"));
        return params;
    }

    //上报广告
    public static HttpParams getReportParams(Context context) {
        HttpParams params = new HttpParams();
        params.put("ua", AppUtils.getSystemUa());
        // developerId is read back from preferences rather than passed in, so source stays empty
        // until something has been stored under "developerId".
        params.put("source", SharedPerferenceUtil.getInstance(context).getString("developerId", ""));
        params.put("xwifiid", AppUtils.getWifiId(context));
        params.put("xmno", AppUtils.getMno(context));
        params.put("xcid", AppUtils.getCid(context));
        params.put("xlac", AppUtils.getLac(context));
        params.put("xmcc", AppUtils.getMcc(context));
        params.put("xmnc", AppUtils.getMnc(context));
        params.put("xip", SharedPerferenceUtil.getInstance(context).getString("xip", "203.0.113.6"));
        return params;
    }

    /**
     * Returns a ready-made query string instead of HttpParams. xosversion and api_level both carry
     * getSystemVersion(), and iswebview is always 1.
     */
    public static String getMakeMoneyParams(Context context) {
        String userId = SharedPerferenceUtil.getInstance(context).getString("task_ad_userid", "");
        return "ximei=" + AppUtils.getPhoneImei(context)
                + "&uid=" + userId
                + "&xaid=" + AppUtils.getAndroidID(context)
                + "&xwifimac=" + AppUtils.getPhoneMacAddr(context)
                + "&xchannel=" + AppUtils.getAppChannel()
                + "&ximsi=" + AppUtils.getPhoneImsi(context)
                + "&xosversion=" + AppUtils.getSystemVersion()
                + "&xbrand=" + AppUtils.getPhoneBrand()
                + "&xresolution=" + AppUtils.getPhoneResolution(context)
                + "&api_level=" + AppUtils.getSystemVersion()
                + "&sign=" + HttpParamUtil.sign(context, userId)
                + "&xphone=" + AppUtils.getNativePhoneNumber(context)
                + "&iswebview=" + 1
                + "&ua=" + AppUtils.getSystemUa()
                + "&xphonemodel=" + AppUtils.getPhoneModel()
                + "&xnettype=" + AppUtils.getNetWorkType(context)
                + "&xlang=" + AppUtils.getLanguage()
                + "&xmnc=" + AppUtils.getMnc(context)
                + "&xmcc=" + AppUtils.getMcc(context);
    }


    /**
     * Joins a fixed prefix, userId, phone number, IMEI and MAC with "||" between them and hashes
     * the result with MD5Util.getMD5. It keeps the 10 characters at indices 9 to 18 of the digest
     * string; for example, a digest starting "00112233445566778899" gives "4556677889". If the
     * algorithm is unavailable, the exception is only printed and "" is returned.
     */
    public static String sign(Context context, String userId) {
        String md5Str = "";

        try {
            String bfMd5 = "SIGN_SALT_PLACEHOLDER" + "||" + userId + "||"
                    + AppUtils.getNativePhoneNumber(context) + "||" + AppUtils.getPhoneImei(context)
                    + "||" + AppUtils.getPhoneMacAddr(context);
            md5Str = MD5Util.getMD5(bfMd5).substring(9, 19);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Str;
    }

}
