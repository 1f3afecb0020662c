/*
 * Sends advertising tracking reports. report360 posts device, user and channel fields as form
 * parameters through OkGo to a fixed endpoint and only logs the reply. The other two methods read
 * a JSON array of tracking URLs from a News item, fill in time and click-position placeholders,
 * and send one request per URL through the API from HttpApiFactry. The listeners on those requests
 * do nothing with any outcome.
 */
package com.pelvodex.market.util;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 *
 * @说明： 360上报
 */
public class Report360Util {

    /**
     * 360上报
     *
     * @param reportType 上报类型
     */
    public static void report360(final String coopType, final String pkgName, final String reportType) {
        // User agent is the JVM's http.agent system property.
        String ua = System.getProperty("http.agent");
        UserBean userBean = UserBean.getInstance(CrashApplication.context);
        HttpParams params = new HttpParams();
        params.put("ua", ua);
        params.put("uid", userBean.getUid());
        // uid and token are whatever the shared UserBean holds when this is called.
        params.put("token", userBean.getMayiKey());
        params.put("cooptype", coopType);
        params.put("source", "1");
        params.put("pkgname", pkgName);
        params.put("xchannel", AppUtils.getAppChannel(CrashApplication.context));
        params.put("report_url", "");
        params.put("xnettype", AppUtils.getNetWorkType(CrashApplication.context));
        params.put("reporttype", reportType);
        params.put("ximei", AppUtils.getPhoneImei(CrashApplication.context));
        params.put("xwifimac", AppUtils.getPhoneMacAddr(CrashApplication.context));
        params.put("xosversion", AppUtils.getSystemVersion());
        params.put("xbrand", AppUtils.getPhoneBrand());
        params.put("sign", "");
        params.put("xphonemodel", AppUtils.getPhoneModel());
        params.put("xaid", AppUtils.getAndroidID(CrashApplication.context));
        params.put("xmnc", AppUtils.getMno(CrashApplication.context));
        params.put("xmcc", AppUtils.getMcc(CrashApplication.context));
        // Client IP comes from the "xip" preference, or an empty string if it was never stored.
        params.put("ip", MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""));

        // Asynchronous post: success only logs the body with the report type, and errors go to the
        // base callback.
        OkGo.<String>post("http://api.ads.example/ads/cooprp").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.d("这是 360 上报的返回数据：  reportType-->" + reportType + "     数据-->" + response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    /**
     * @param news
     * @desc 360上报曝光数据
     */

    public static void report360Impl(News news) {
        LogUtil.d("report360: " + news.getImpr_tracking_url());
        AsycnRequestApiEbi asycnRequestApiEbi = HttpApiFactry.createHttpApiEbi(3);
        JSONArray jsonArray = null;
        try {
            // The field must hold a JSON array string such as ["u1","u2"]; if it does not parse,
            // JSONException is caught below and no URL is sent.
            jsonArray = new JSONArray(news.getImpr_tracking_url());
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.get(i).toString();
                // 替换链接中的事件时间参数
                if (url.contains("__EVENT_TIME_START__") || url.contains("__EVENT_TIME_END__")) {
                    // Literal replacement of both placeholders with the current epoch
                    // milliseconds; the two separate clock reads may differ by a millisecond.
                    url = url.replace("__EVENT_TIME_START__", System.currentTimeMillis() + "")
                            .replace("__EVENT_TIME_END__", System.currentTimeMillis() + "");
                }
                LogUtil.d("这是 360 展现上报的链接：   " + url);
                // Fire-and-forget request: every listener callback is empty.
                asycnRequestApiEbi.request(url, null, null, new RequestHttpListener() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestError(Throwable throwable) {

                    }

                    @Override
                    public <T> void onRequestEnd(T response) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 360 点击,下载完成,安装完成 上报
     *
     * @param news
     * @param type 1=点击上报, 2=效果上报, 3=安装上报
     */
    public static void report360ClickAndDownFinishAndInstallFinish(News news, String type) {
        AsycnRequestApiEbi asycnRequestApiEbi = HttpApiFactry.createHttpApiEbi(3);
        JSONArray jsonArray = null;
        try {
            // type picks which URL list to report: "1" click, "2" effect, "3" install.
            if ("1".equals(type)) {//1表示点击上报的数据
                jsonArray = new JSONArray(news.getClick_tracking_url());
            } else if ("2".equals(type)) {//2表示效果上报的数据
                jsonArray = new JSONArray(news.getEffect_tracking_url());
            } else if ("3".equals(type)) {//3表示安装上报的数据
                jsonArray = new JSONArray(news.getInstall_tracking_url());
            }
            LogUtil.d("这是 360 上报类型：   " + type);
            for (int i = 0; i < jsonArray.length(); i++) {
                String url = jsonArray.get(i).toString();
                // 替换链接中的事件时间参数
                if (url.contains("__EVENT_TIME_START__") || url.contains("__EVENT_TIME_END__")) {
                    // replaceAll takes a regex, but these placeholders hold only letters and
                    // underscores, so they match literally.
                    url = url.replaceAll("__EVENT_TIME_START__", System.currentTimeMillis() + "")
                            .replaceAll("__EVENT_TIME_END__", System.currentTimeMillis() + "");
                }
                // Click offsets are read from preferences on every loop pass.
                String offsetX = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context)
                        .getString("offsetX", "");
                String offsetY = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context)
                        .getString("offsetY", "");
                // 替换链接中的点击坐标参数
                if (!TextUtils.isEmpty(offsetX)) {
                    url = url.replaceAll("__OFFSET_X__", offsetX);
                }
                if (!TextUtils.isEmpty(offsetY)) {
                    url = url.replaceAll("__OFFSET_Y__", offsetY);
                }
                LogUtil.d("这是 360 点击或者下载完成上报的链接：   " + url);
                // Each URL is sent independently and its result ignored, so one failure does not
                // stop the rest.
                asycnRequestApiEbi.request(url, null, null, new RequestHttpListener() {
                    @Override
                    public void onRequestStart() {

                    }

                    @Override
                    public void onRequestError(Throwable throwable) {

                    }

                    @Override
                    public <T> void onRequestEnd(T response) {

                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


}
