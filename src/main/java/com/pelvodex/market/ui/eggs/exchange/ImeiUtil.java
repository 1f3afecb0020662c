/*
 * Reads the device ID from the telephony service and logs it. It returns null instead of a value
 * that is null, has 10 or fewer characters after trimming, or is a string of fifteen zeros; e.g. a
 * 15-digit ID is returned unchanged.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.pelvodex.market.util.FileLogger;

public class ImeiUtil {

    // 获取IMEI方法
    public static String getImei(Context context) {
        // 手机管理器
        TelephonyManager mTelephonyManager;
        // 得到系统的手机管理器
        mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // 通过手机管理器得到手机的IMEI号码
        String strImei = mTelephonyManager.getDeviceId();
        FileLogger.info("PhoneModel", "获取到的 imei =  " + strImei);
        if (strImei == null || strImei.trim().length() <= 10 || strImei.trim().equals("000000000000000")) {
            strImei = null;
        }
        // 返回IMEI号
        return strImei;
    }


}
