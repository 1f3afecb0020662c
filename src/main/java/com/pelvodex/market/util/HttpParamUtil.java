/*
 * Builds a new set of OkGo request parameters holding the app's version code and name, the device
 * IMEI and Constant.XIP, which callers extend and send.
 */
package com.pelvodex.market.util;

import com.lzy.okgo.model.HttpParams;
import com.pelvodex.market.ui.CrashApplication;

/**
 * okGo网路请求,通用参数
 */

public class HttpParamUtil {
    public static HttpParams getParams() {
        HttpParams params = new HttpParams();
        params.put("xversioncode", AppUtils.getVersionCode(CrashApplication.context), new boolean[0]);
        params.put("xversionname", AppUtils.getVersionName(CrashApplication.context), new boolean[0]);
        params.put("ximei", AppUtils.getPhoneImei(CrashApplication.context), new boolean[0]);
        params.put("xip", Constant.XIP, new boolean[0]);
        return params;
    }
}
