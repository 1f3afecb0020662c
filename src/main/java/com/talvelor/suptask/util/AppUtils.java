package com.talvelor.suptask.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pelvodex.market.ui.CrashApplication;

/**
 * Device facts the task SDK sends with its requests: the market's AppUtils, plus the few that only the
 * SDK asks for.
 */
public class AppUtils extends com.pelvodex.market.util.AppUtils {

    /** The task SDK's own version, sent as sdkversion. */
    private static final String SDK_VERSION = "1.0";

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getSerialno() {
        return getSeriaIno();
    }

    /** The host app's channel. */
    public static String getAppChannel() {
        return getAppChannel(CrashApplication.context);
    }

    public static String getNativePhoneNumber(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm.getLine1Number();
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    /** Mobile country code: the first three digits of the network operator. */
    public static String getMcc(Context context) {
        String operator = operator(context);
        return operator.length() >= 3 ? operator.substring(0, 3) : "";
    }

    /** Mobile network code: the digits after the country code. */
    public static String getMnc(Context context) {
        String operator = operator(context);
        return operator.length() > 3 ? operator.substring(3) : "";
    }

    private static String operator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2Px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
