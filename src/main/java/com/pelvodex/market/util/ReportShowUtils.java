/*
 * Sends ad-impression reports for app entries to one report endpoint through several public static
 * methods. The methods differ in the cooperation type, the extra keys they add and whether they
 * make follow-up requests. Each method reads device, network and account values, may log a
 * readable query string for debugging, then passes parallel key and value arrays to the HTTP
 * object returned by HttpApiFactry.createHttpApiEbi(3), whose listener only logs the result.
 * YSReport and THReport also send an OkGo GET to every URL in the entry's impression-tracking JSON
 * array. The class keeps no state between calls; every value is read again from AppUtils, UserBean
 * and the stored "xip" preference, so the methods can be called in any order.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds only static methods and no fields. In every method the keys array and the values array are
 * matched by index, so adding, removing or reordering a parameter means editing both arrays at the
 * same position, or every later pair will be sent under the wrong name.
 */
public class ReportShowUtils {
    //一点优视
    public static void YSReport(News bean, Context context) {

        // Builds a 31-pair impression report whose cooptype and pkgname come from the bean, posts
        // it, then requests each impression-tracking URL. The context argument is used only for
        // UserBean.getInstance; every AppUtils lookup and the preference read go through the
        // static CrashApplication.context instead.
        UserBean userBean = UserBean.getInstance(context);
        // The locals from here down feed only the debug log below; the values array calls the same
        // getters again, so the logged and sent values can differ. For example, uid is logged raw
        // here even when null, while the request sends a fallback built from the Android ID.
        String uid = userBean.getUid();
        String ximei = AppUtils.getPhoneImei(CrashApplication.context);
        String xwifimac = AppUtils.getWifiId(CrashApplication.context);
        String xchannel = AppUtils.getAppChannel(CrashApplication.context);
        int xversioncode = AppUtils.getVersionCode(CrashApplication.context);
        String xphone = "";
        String ximsi = AppUtils.getPhoneImsi(CrashApplication.context);
        String xosversion = AppUtils.getSystemVersion();
        String xbrand = AppUtils.getPhoneBrand();
        String xresolution = AppUtils.getPhoneResolution(CrashApplication.context);
        int api_level = AppUtils.getSystemApi();
        String iswebview = "1";
        String sign = "";
        String xaid = AppUtils.getAndroidID(CrashApplication.context);
        String xmnc = AppUtils.getMno(CrashApplication.context);
        String xmcc = AppUtils.getMcc(CrashApplication.context);
        String ua = System.getProperty("http.agent");
        String xlang = AppUtils.getLanguage();
        String xip = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "");
        String xphonemodel = AppUtils.getPhoneModel();
        String xnettype = AppUtils.getNetWorkType(CrashApplication.context) + "";
        String xlac = AppUtils.getLac(CrashApplication.context);
        String xcid = AppUtils.getCid(CrashApplication.context);
        // Same getter as xwifimac, so the xwifimac and xwifiid keys carry the same value.
        String xwifiid = AppUtils.getWifiId(CrashApplication.context);
        // Same getter as xmnc, so the xmnc and xmno keys carry the same value.
        String xmno = AppUtils.getMno(CrashApplication.context);
        String reporttype = "1";
        String cooptype = bean.getCooperation();
        String Source = "1";
        String pkgname = bean.getPname();
        String report_url = "";


        // Only a debug string: this URL is never requested, the token appears as *** in place of
        // the getMayiKey() value the request sends, and nothing is URL-encoded, so a user agent
        // with spaces shows up raw in the log.
        LogUtil.e("一点优视", "http://api.report.example/ads/cooprp" +
                "?uid=" + uid +
                "&ximei=" + ximei +
                "&xwifimac=" + xwifimac +
                "&xchannel=" + xchannel +
                "&xversioncode=" + xversioncode +
                "&token=***" +
                "&xphone=" + xphone +
                "&ximsi=" + ximsi +
                "&xosversion=" + xosversion +
                "&xbrand=" + xbrand +
                "&xresolution=" + xresolution +
                "&api_level=" + api_level +
                "&iswebview=" + iswebview +
                "&sign=" + sign +
                "&xaid=" + xaid +
                "&xmnc=" + xmnc +
                "&xmcc=" + xmcc +
                "&ua=" + ua +
                "&xlang=" + xlang +
                "&xip=" + xip +
                "&xphonemodel=" + xphonemodel +
                "&xnettype=" + xnettype +
                "&xlac=" + xlac +
                "&xcid=" + xcid +
                "&xwifiid=" + xwifiid +
                "&xmno=" + xmno +
                "&reporttype=" + reporttype +
                "&cooptype=" + cooptype +
                "&source=" + Source +
                "&pkgname=" + pkgname +
                "&report_url=" + report_url
        );
        // Parameter names sent to the endpoint, 31 in this order; entry i here is paired with
        // entry i of values, so both arrays must keep the same length and order.
        String[] keys = new String[]{
                "uid",
                "ximei",
                "xwifimac",
                "xchannel",
                "xversioncode",
                "token",
                "xphone",
                "ximsi",
                "xosversion",
                "xbrand",
                "xresolution",
                "api_level",
                "iswebview",
                "sign",
                "xaid",
                "xmnc",
                "xmcc",
                "ua",
                "xlang",
                "xip",
                "xphonemodel",
                "xnettype",
                "xlac",
                "xcid",
                "xwifiid",
                "xmno",
                "reporttype",
                "cooptype",
                "source",
                "pkgname",
                "report_url"

        };
        // When getUid() returns null, the first seven characters of the Android ID are sent as
        // uid; that substring(0, 7) needs an ID of at least seven characters, or it throws.
        // getUid() is called twice, once for the test and once for the value. The token slot
        // carries the unmasked getMayiKey() value.
        String[] values = new String[]{
                userBean.getUid() != null ? userBean.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),//uid
                AppUtils.getPhoneImei(CrashApplication.context),         //imei
                AppUtils.getWifiId(CrashApplication.context),            //wifimac
                AppUtils.getAppChannel(CrashApplication.context),        //渠道
                AppUtils.getVersionCode(CrashApplication.context) + "",  //版本号
                userBean.getMayiKey(),    //钥匙
                "",                        //xphone
                AppUtils.getPhoneImsi(CrashApplication.context),         //imsi
                AppUtils.getSystemVersion(),                           //手机的版本
                AppUtils.getPhoneBrand(),                             //手机的品牌
                AppUtils.getPhoneResolution(CrashApplication.context),   //手机的分辨率
                AppUtils.getSystemApi() + "",                             //手机的sdk
                "1",                                                //是否webview
                "",                                                 //sign
                AppUtils.getAndroidID(CrashApplication.context),         //aId
                AppUtils.getMno(CrashApplication.context),            //mnc
                AppUtils.getMcc(CrashApplication.context),                                                   //mcc
                System.getProperty("http.agent"),                                      //USerAgent
                AppUtils.getLanguage(),                               //语言
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),                 //ip
                AppUtils.getPhoneModel(),                      //手机型号
                AppUtils.getNetWorkType(CrashApplication.context),      //网络状态
                AppUtils.getLac(CrashApplication.context),               //xlac
                AppUtils.getCid(CrashApplication.context),               //xcid
                AppUtils.getWifiId(CrashApplication.context),            //wifimac
                AppUtils.getMno(CrashApplication.context),                                                   //xmno
                "1",                                                //rpty
                bean.getCooperation(),                                  //合作方
                "1",                                                 //source
                bean.getPname(),                                       //包名
                ""                                                     //展示链接


        };
        // Posts the pairs to the report endpoint; the listener only logs, so the method returns
        // nothing to the caller and does not retry a failed report.
        HttpApiFactry.createHttpApiEbi(3).request("http://api.report.example/ads/cooprp", keys, values, new RequestHttpListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public <T> void onRequestEnd(T obj) {
                // The result is cast to String, so the HTTP object must hand back the response
                // body as text; any other type would throw ClassCastException inside this
                // callback.
                String bodyObj = (String) obj;
                LogUtil.e("一点优视", "mumayi展示上报" + bodyObj);

            }

            @Override
            public void onRequestError(Throwable e) {
                // Only logs the throwable; the report is not queued again.
                LogUtil.e("一点优视", "mumayi展示上报失败" + e);

            }
        });

        // The impression-tracking field must hold a JSON array of URL strings; for example,
        // ["u1","u2"] leads to two GET requests. A value that does not parse as an array throws
        // JSONException here, before any tracking request is made.
        try {
            JSONArray jsonArray = new JSONArray(bean.getImpr_tracking_url());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element's toString() is used as the URL, and OkGo's execute(callback) runs
                // the GET asynchronously, so the loop starts every tracking request without
                // waiting for any earlier one to finish.
                OkGo.get(jsonArray.get(i).toString()).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.e("一点优视", "展示上报" + response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Runs the StringCallback base handling before logging; on a failed
                        // request the body may be null, and string concatenation then prints it as
                        // "null".
                        super.onError(response);
                        LogUtil.e("一点优视", "展示上报失败" + response.body());
                    }
                });

            }
        } catch (JSONException e) {
            // Only a parse failure is caught and printed; the report request above has already
            // been handed to the HTTP object by then.
            e.printStackTrace();
        }


    }

    /**
     * 天函上报
     */
    public static void THReport(News bean, Context context) {
        // Same flow, keys and values as YSReport; only the log tag differs. A format change made
        // in one method does not reach the other.
        UserBean userBean = UserBean.getInstance(context);
        // These locals are used only in the debug log; the request below calls each getter again.
        String uid = userBean.getUid();
        String ximei = AppUtils.getPhoneImei(CrashApplication.context);
        String xwifimac = AppUtils.getWifiId(CrashApplication.context);
        String xchannel = AppUtils.getAppChannel(CrashApplication.context);
        int xversioncode = AppUtils.getVersionCode(CrashApplication.context);
        String xphone = "";
        String ximsi = AppUtils.getPhoneImsi(CrashApplication.context);
        String xosversion = AppUtils.getSystemVersion();
        String xbrand = AppUtils.getPhoneBrand();
        String xresolution = AppUtils.getPhoneResolution(CrashApplication.context);
        int api_level = AppUtils.getSystemApi();
        String iswebview = "1";
        String sign = "";
        String xaid = AppUtils.getAndroidID(CrashApplication.context);
        String xmnc = AppUtils.getMno(CrashApplication.context);
        String xmcc = AppUtils.getMcc(CrashApplication.context);
        String ua = System.getProperty("http.agent");
        String xlang = AppUtils.getLanguage();
        String xip = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "");
        String xphonemodel = AppUtils.getPhoneModel();
        String xnettype = AppUtils.getNetWorkType(CrashApplication.context) + "";
        String xlac = AppUtils.getLac(CrashApplication.context);
        String xcid = AppUtils.getCid(CrashApplication.context);
        String xwifiid = AppUtils.getWifiId(CrashApplication.context);
        String xmno = AppUtils.getMno(CrashApplication.context);
        String reporttype = "1";
        String cooptype = bean.getCooperation();
        String Source = "1";
        String pkgname = bean.getPname();
        String report_url = "";


        // Debug-only URL with the token masked; it is never requested. Because uid is the raw
        // getUid() result, a null uid is logged as "null" even though the request sends the
        // Android ID fallback.
        LogUtil.e("天函", "http://api.report.example/ads/cooprp" +
                "?uid=" + uid +
                "&ximei=" + ximei +
                "&xwifimac=" + xwifimac +
                "&xchannel=" + xchannel +
                "&xversioncode=" + xversioncode +
                "&token=***" +
                "&xphone=" + xphone +
                "&ximsi=" + ximsi +
                "&xosversion=" + xosversion +
                "&xbrand=" + xbrand +
                "&xresolution=" + xresolution +
                "&api_level=" + api_level +
                "&iswebview=" + iswebview +
                "&sign=" + sign +
                "&xaid=" + xaid +
                "&xmnc=" + xmnc +
                "&xmcc=" + xmcc +
                "&ua=" + ua +
                "&xlang=" + xlang +
                "&xip=" + xip +
                "&xphonemodel=" + xphonemodel +
                "&xnettype=" + xnettype +
                "&xlac=" + xlac +
                "&xcid=" + xcid +
                "&xwifiid=" + xwifiid +
                "&xmno=" + xmno +
                "&reporttype=" + reporttype +
                "&cooptype=" + cooptype +
                "&source=" + Source +
                "&pkgname=" + pkgname +
                "&report_url=" + report_url
        );
        // The 31 keys in the same order as YSReport; the endpoint reads them by name, but the
        // values array depends on this order.
        String[] keys = new String[]{
                "uid",
                "ximei",
                "xwifimac",
                "xchannel",
                "xversioncode",
                "token",
                "xphone",
                "ximsi",
                "xosversion",
                "xbrand",
                "xresolution",
                "api_level",
                "iswebview",
                "sign",
                "xaid",
                "xmnc",
                "xmcc",
                "ua",
                "xlang",
                "xip",
                "xphonemodel",
                "xnettype",
                "xlac",
                "xcid",
                "xwifiid",
                "xmno",
                "reporttype",
                "cooptype",
                "source",
                "pkgname",
                "report_url"

        };
        // Same uid fallback as YSReport, which needs an Android ID of at least seven characters.
        // The xip entry has no trailing comment, but it sits at index 19, matching the "xip" key.
        String[] values = new String[]{
                userBean.getUid() != null ? userBean.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),//uid
                AppUtils.getPhoneImei(CrashApplication.context),                           //ximei
                AppUtils.getWifiId(CrashApplication.context),                              //xwifimac
                AppUtils.getAppChannel(CrashApplication.context),                          //xchannel
                AppUtils.getVersionCode(CrashApplication.context) + "",                    //xversioncode
                userBean.getMayiKey(),                                                     //token
                "",                                                                        //xphone
                AppUtils.getPhoneImsi(CrashApplication.context),                           //ximsi
                AppUtils.getSystemVersion(),                                               //xosversion
                AppUtils.getPhoneBrand(),                                                  //xbrand
                AppUtils.getPhoneResolution(CrashApplication.context),                     //xresolution
                AppUtils.getSystemApi() + "",                                              //api_level
                "1",                                                                       //iswebview
                "",                                                                        //sign
                AppUtils.getAndroidID(CrashApplication.context),                           //xaid
                AppUtils.getMno(CrashApplication.context),           //xmnc
                AppUtils.getMcc(CrashApplication.context),           //xmcc
                System.getProperty("http.agent"),                                          //ua
                AppUtils.getLanguage(),                                                    //xlang
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                AppUtils.getPhoneModel(),                                                  //xphonemodel
                AppUtils.getNetWorkType(CrashApplication.context),                         //xnettype
                AppUtils.getLac(CrashApplication.context),                                 //xlac
                AppUtils.getCid(CrashApplication.context),                                 //xcid
                AppUtils.getWifiId(CrashApplication.context),                              //xwifiid
                AppUtils.getMno(CrashApplication.context),           //xmno
                "1",                                                                       //reporttype
                bean.getCooperation(),                                                     //cooptype
                "1",                                                                       //source
                bean.getPname(),                                                           //pkgname
                ""                                                                         //report_url

        };
        // Posts the report; outcomes are only logged under this method's tag.
        HttpApiFactry.createHttpApiEbi(3).request("http://api.report.example/ads/cooprp", keys, values, new RequestHttpListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public <T> void onRequestEnd(T obj) {
                // Cast to String, as in YSReport; a non-String result would throw here.
                String bodyObj = (String) obj;
                LogUtil.e("天函", "mumayi展示上报" + bodyObj);

            }

            @Override
            public void onRequestError(Throwable e) {
                LogUtil.e("天函", "mumayi展示上报失败" + e);

            }
        });

        // Parses the tracking field as a JSON array; if it is not one, JSONException skips every
        // tracking request.
        try {
            JSONArray jsonArray = new JSONArray(bean.getImpr_tracking_url());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Fires one asynchronous OkGo GET for each array element, using its toString() as
                // the URL.
                OkGo.get(jsonArray.get(i).toString()).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.e("天函", "展示上报" + response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Keeps the base StringCallback error handling, then logs the body, which
                        // may be null.
                        super.onError(response);
                        LogUtil.e("天函", "展示上报失败" + response.body());
                    }
                });

            }
        } catch (JSONException e) {
            // Printing the stack trace is the only handling for a parse failure.
            e.printStackTrace();
        }


    }

    /**
     * 百通
     */
    public static void BTReport(String pkgname, String channel, String sequence, String reporttype, Context context) {
        // Reports for a package named by the caller instead of a News bean. cooptype is fixed at
        // "9", reporttype comes from the caller, and channel and sequence are added as the 32nd
        // and 33rd pairs. No debug URL is logged and no tracking URLs are requested.
        UserBean userBean = UserBean.getInstance(context);
        // 33 keys: the first 31 follow the same order as the other full reports, then channel and
        // sequence.
        String[] keys = new String[]{
                "uid",
                "ximei",
                "xwifimac",
                "xchannel",
                "xversioncode",
                "token",
                "xphone",
                "ximsi",
                "xosversion",
                "xbrand",
                "xresolution",
                "api_level",
                "iswebview",
                "sign",
                "xaid",
                "xmnc",
                "xmcc",
                "ua",
                "xlang",
                "xip",
                "xphonemodel",
                "xnettype",
                "xlac",
                "xcid",
                "xwifiid",
                "xmno",
                "reporttype",
                "cooptype",
                "source",
                "pkgname",
                "report_url",
                "channel",
                "sequence"
        };
        // The caller's reporttype goes in at index 26 in place of the fixed "1" the other full
        // reports send, and the caller's pkgname at index 29. Null arguments are placed in the
        // array as they are.
        String[] values = new String[]{
                userBean.getUid() != null ? userBean.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),//uid
                AppUtils.getPhoneImei(CrashApplication.context),                           //ximei
                AppUtils.getWifiId(CrashApplication.context),                              //xwifimac
                AppUtils.getAppChannel(CrashApplication.context),                          //xchannel
                AppUtils.getVersionCode(CrashApplication.context) + "",                    //xversioncode
                userBean.getMayiKey(),                                                     //token
                "",                                                                        //xphone
                AppUtils.getPhoneImsi(CrashApplication.context),                           //ximsi
                AppUtils.getSystemVersion(),                                               //xosversion
                AppUtils.getPhoneBrand(),                                                  //xbrand
                AppUtils.getPhoneResolution(CrashApplication.context),                     //xresolution
                AppUtils.getSystemApi() + "",                                              //api_level
                "1",                                                                       //iswebview
                "",                                                                        //sign
                AppUtils.getAndroidID(CrashApplication.context),                           //xaid
                AppUtils.getMno(CrashApplication.context),           //xmnc
                AppUtils.getMcc(CrashApplication.context),           //xmcc
                System.getProperty("http.agent"),                                          //ua
                AppUtils.getLanguage(),                                                    //xlang
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                AppUtils.getPhoneModel(),                                                  //xphonemodel
                AppUtils.getNetWorkType(CrashApplication.context),                         //xnettype
                AppUtils.getLac(CrashApplication.context),                                 //xlac
                AppUtils.getCid(CrashApplication.context),                                 //xcid
                AppUtils.getWifiId(CrashApplication.context),                              //xwifiid
                AppUtils.getMno(CrashApplication.context),           //xmno
                reporttype,                                                                       //reporttype
                "9",                                                     //cooptype
                "1",                                                                       //source
                pkgname,                                                           //pkgname
                "",                                                         //report_url
                channel,
                sequence

        };
        // The callbacks use the reporttype parameter, which Java allows because it is never
        // reassigned, so each log line names the report type that succeeded or failed.
        HttpApiFactry.createHttpApiEbi(3).request("http://api.report.example/ads/cooprp", keys, values, new RequestHttpListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public <T> void onRequestEnd(T obj) {
                // Cast to String; the body is logged together with the report type.
                String bodyObj = (String) obj;
                LogUtil.e("百通", "成功上报类型为：" + reporttype + ",成功信息为:" + bodyObj);

            }

            @Override
            public void onRequestError(Throwable e) {
                LogUtil.e("百通", "err上报类型为：" + reporttype + ",失败信息为:" + e);

            }
        });
    }


    public static void quyuansu(News bean, Context context) {
        // Skips the report entirely when the bean's cooperation is null or empty, since
        // TextUtils.isEmpty returns true for both; otherwise that cooperation value is sent as
        // cooptype.
        if (TextUtils.isEmpty(bean.getCooperation())) {
            return;
        }

        // The rest builds the 33-pair form used by BTReport, with channel and sequence read from
        // the bean instead of from arguments.
        UserBean userBean = UserBean.getInstance(context);

        // These locals are used only for the debug log; the values array calls the getters again.
        String uid = userBean.getUid();
        String ximei = AppUtils.getPhoneImei(CrashApplication.context);
        String xwifimac = AppUtils.getWifiId(CrashApplication.context);
        String xchannel = AppUtils.getAppChannel(CrashApplication.context);
        int xversioncode = AppUtils.getVersionCode(CrashApplication.context);
        String xphone = "";
        String ximsi = AppUtils.getPhoneImsi(CrashApplication.context);
        String xosversion = AppUtils.getSystemVersion();
        String xbrand = AppUtils.getPhoneBrand();
        String xresolution = AppUtils.getPhoneResolution(CrashApplication.context);
        int api_level = AppUtils.getSystemApi();
        String iswebview = "1";
        String sign = "";
        String xaid = AppUtils.getAndroidID(CrashApplication.context);
        String xmnc = AppUtils.getMno(CrashApplication.context);
        String xmcc = AppUtils.getMcc(CrashApplication.context);
        String ua = System.getProperty("http.agent");
        String xlang = AppUtils.getLanguage();
        String xip = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "");
        String xphonemodel = AppUtils.getPhoneModel();
        String xnettype = AppUtils.getNetWorkType(CrashApplication.context) + "";
        String xlac = AppUtils.getLac(CrashApplication.context);
        String xcid = AppUtils.getCid(CrashApplication.context);
        String xwifiid = AppUtils.getWifiId(CrashApplication.context);
        String xmno = AppUtils.getMno(CrashApplication.context);
        // Unlike the locals above, this reporttype is reused in the values array, so changing it
        // here changes the request too.
        String reporttype = "1";
        String cooptype = bean.getCooperation();
        String Source = "1";
        String pkgname = bean.getPname();
        String report_url = "";


        // Debug-only URL; channel and sequence are read straight from the bean, so they match what
        // is sent. The token is masked.
        LogUtil.e("趣元素111", "http://api.report.example/ads/cooprp" +
                "?uid=" + uid +
                "&ximei=" + ximei +
                "&xwifimac=" + xwifimac +
                "&xchannel=" + xchannel +
                "&xversioncode=" + xversioncode +
                "&token=***" +
                "&xphone=" + xphone +
                "&ximsi=" + ximsi +
                "&xosversion=" + xosversion +
                "&xbrand=" + xbrand +
                "&xresolution=" + xresolution +
                "&api_level=" + api_level +
                "&iswebview=" + iswebview +
                "&sign=" + sign +
                "&xaid=" + xaid +
                "&xmnc=" + xmnc +
                "&xmcc=" + xmcc +
                "&ua=" + ua +
                "&xlang=" + xlang +
                "&xip=" + xip +
                "&xphonemodel=" + xphonemodel +
                "&xnettype=" + xnettype +
                "&xlac=" + xlac +
                "&xcid=" + xcid +
                "&xwifiid=" + xwifiid +
                "&xmno=" + xmno +
                "&reporttype=" + reporttype +
                "&cooptype=" + cooptype +
                "&source=" + Source +
                "&pkgname=" + pkgname +
                "&report_url=" + report_url +
                "&channel=" + bean.getChannel() +
                "&sequence=" + bean.getSequence()


        );
        // 33 keys ending with channel and sequence; the order must match the values array below.
        String[] keys = new String[]{
                "uid",
                "ximei",
                "xwifimac",
                "xchannel",
                "xversioncode",
                "token",
                "xphone",
                "ximsi",
                "xosversion",
                "xbrand",
                "xresolution",
                "api_level",
                "iswebview",
                "sign",
                "xaid",
                "xmnc",
                "xmcc",
                "ua",
                "xlang",
                "xip",
                "xphonemodel",
                "xnettype",
                "xlac",
                "xcid",
                "xwifiid",
                "xmno",
                "reporttype",
                "cooptype",
                "source",
                "pkgname",
                "report_url",
                "channel",
                "sequence"


        };
        // Same uid fallback as the other full reports; channel and sequence from the bean fill the
        // last two slots.
        String[] values = new String[]{
                userBean.getUid() != null ? userBean.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),//uid
                AppUtils.getPhoneImei(CrashApplication.context),                           //ximei
                AppUtils.getWifiId(CrashApplication.context),                              //xwifimac
                AppUtils.getAppChannel(CrashApplication.context),                          //xchannel
                AppUtils.getVersionCode(CrashApplication.context) + "",                    //xversioncode
                userBean.getMayiKey(),                                                     //token
                "",                                                                        //xphone
                AppUtils.getPhoneImsi(CrashApplication.context),                           //ximsi
                AppUtils.getSystemVersion(),                                               //xosversion
                AppUtils.getPhoneBrand(),                                                  //xbrand
                AppUtils.getPhoneResolution(CrashApplication.context),                     //xresolution
                AppUtils.getSystemApi() + "",                                              //api_level
                "1",                                                                       //iswebview
                "",                                                                        //sign
                AppUtils.getAndroidID(CrashApplication.context),                           //xaid
                AppUtils.getMno(CrashApplication.context),           //xmnc
                AppUtils.getMcc(CrashApplication.context),           //xmcc
                System.getProperty("http.agent"),                                          //ua
                AppUtils.getLanguage(),                                                    //xlang
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                AppUtils.getPhoneModel(),                                                  //xphonemodel
                AppUtils.getNetWorkType(CrashApplication.context),                         //xnettype
                AppUtils.getLac(CrashApplication.context),                                 //xlac
                AppUtils.getCid(CrashApplication.context),                                 //xcid
                AppUtils.getWifiId(CrashApplication.context),                              //xwifiid
                AppUtils.getMno(CrashApplication.context),           //xmno
                reporttype,                                                                       //reporttype
                bean.getCooperation(),                                                     //cooptype
                "1",                                                                       //source
                bean.getPname(),                                                           //pkgname
                "",                                                                         //report_url
                bean.getChannel(),                                                              //channel
                bean.getSequence()                                                                  //sequence

        };
        // Posts the report; the callbacks only log, and errors are not retried.
        HttpApiFactry.createHttpApiEbi(3).request("http://api.report.example/ads/cooprp", keys, values, new RequestHttpListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public <T> void onRequestEnd(T obj) {
                // Cast to String before logging; a non-String result would throw here.
                String bodyObj = (String) obj;
                LogUtil.e("趣元素", "展示上报" + bodyObj);


            }

            @Override
            public void onRequestError(Throwable e) {
                LogUtil.e("趣元素", "展示上报111" + e);

            }
        });


    }


    /**
     * @param cooperation 合作类型
     * @param bean        包含上报链接及包名
     */
    public static void report(String cooperation, News bean) {


        // 豌豆荚的这几种状态不上报
        if (bean.getPubdate() != null && bean.getPubdate().equals("豌豆荚")) {
            // Entries whose pubdate equals the label checked here are not reported when
            // getShowUserDownState() is 1, 4 or 7 and getState() is 6. For example, down state 4
            // with state 6 returns at once, while down state 4 with state 5 goes on to report. Any
            // other pubdate, including null, is always reported; the null test comes first so
            // equals is never called on null.
            if ((bean.getShowUserDownState() == 4 || bean.getShowUserDownState() == 1 || bean.getShowUserDownState() == 7)
                    && bean.getState() == 6) {
                return;
            }

        }


        // Sends a short 12-pair form with no uid or token, uses osv, aid and ip as key names, and
        // takes cooptype from the argument instead of the bean. It needs no Context because every
        // lookup uses CrashApplication.context.
        String ua = System.getProperty("http.agent");
        String ximei = AppUtils.getPhoneImei(CrashApplication.context);
        // The whole impression-tracking string is sent as report_url, unparsed, whereas YSReport
        // and THReport parse the same field as a JSON array of separate URLs.
        String report_url = bean.getImpr_tracking_url();
        String osv = AppUtils.getSystemVersion();
        String aid = AppUtils.getAndroidID(CrashApplication.context);
        String ip = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "");
        String cooptype = cooperation;
        String source = "1";
        String pkgname = bean.getPname();
        String reporttype = "1";
        // The MAC here comes from getPhoneMacAddr, whereas the other methods fill xwifimac from
        // getWifiId.
        String xwifimac = AppUtils.getPhoneMacAddr(CrashApplication.context);
        String xphonemodel = AppUtils.getPhoneModel();

        // 12 keys; each matches the value at the same index in the array below.
        String[] keys = new String[]{"ua", "ximei", "report_url", "osv", "aid", "ip", "cooptype", "source", "pkgname", "reporttype", "xwifimac", "xphonemodel"};
        String[] values = new String[]{
                ua,
                ximei,
                report_url,
                osv,
                aid,
                ip,
                cooptype,
                source,
                pkgname,
                reporttype,
                xwifimac,
                xphonemodel
        };
        // Debug log through xUtils LogUtils; the reporttype segment is a fixed text with spaces,
        // not the reporttype variable, so it stays the same even if that variable changes.
        LogUtils.d("上报http://api.report.example/ads/cooprp" +
                "?ua=" + ua +
                "&ximei=" + ximei +
                "&report_url=" + report_url +
                "&osv=" + osv +
                "&aid=" + aid +
                "&ip=" + ip +
                "&cooptype=" + cooptype +
                "&source=" + source +
                "&pkgname=" + pkgname +
                "&reporttype = 1" +
                "&xwifimac=" + xwifimac +
                "&xphonemodel=" + xphonemodel
        );
        // Posts the short form to the same endpoint as the other methods.
        HttpApiFactry.createHttpApiEbi(3).request("http://api.report.example/ads/cooprp", keys, values, new RequestHttpListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public <T> void onRequestEnd(T obj) {
                // Cast to String and logged at debug level.
                String bodyObj = (String) obj;
                LogUtils.d("这是下载返回点击猎豹数据  ：=" + bodyObj);
            }

            // Errors are dropped without logging, so a failed report from this method leaves no
            // trace in the log.
            @Override
            public void onRequestError(Throwable e) {
            }
        });
    }


    public static void wkReport(News bean, Context context) {
        // Same 31-pair form as YSReport, except that cooptype is fixed at "7" instead of taken
        // from the bean, so a null cooperation never affects it. No tracking URLs are requested.
        UserBean userBean = UserBean.getInstance(context);

        // These locals are used only for the debug log; the values array calls the getters again.
        String uid = userBean.getUid();
        String ximei = AppUtils.getPhoneImei(CrashApplication.context);
        String xwifimac = AppUtils.getWifiId(CrashApplication.context);
        String xchannel = AppUtils.getAppChannel(CrashApplication.context);
        int xversioncode = AppUtils.getVersionCode(CrashApplication.context);
        String xphone = "";
        String ximsi = AppUtils.getPhoneImsi(CrashApplication.context);
        String xosversion = AppUtils.getSystemVersion();
        String xbrand = AppUtils.getPhoneBrand();
        String xresolution = AppUtils.getPhoneResolution(CrashApplication.context);
        int api_level = AppUtils.getSystemApi();
        String iswebview = "1";
        String sign = "";
        String xaid = AppUtils.getAndroidID(CrashApplication.context);
        String xmnc = AppUtils.getMno(CrashApplication.context);
        String xmcc = AppUtils.getMcc(CrashApplication.context);
        String ua = System.getProperty("http.agent");
        String xlang = AppUtils.getLanguage();
        String xip = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "");
        String xphonemodel = AppUtils.getPhoneModel();
        String xnettype = AppUtils.getNetWorkType(CrashApplication.context) + "";
        String xlac = AppUtils.getLac(CrashApplication.context);
        String xcid = AppUtils.getCid(CrashApplication.context);
        String xwifiid = AppUtils.getWifiId(CrashApplication.context);
        String xmno = AppUtils.getMno(CrashApplication.context);
        String reporttype = "1";
        // The values array repeats "7" as a separate literal rather than using this local, so
        // changing the type here alone would change only the log.
        String cooptype = "7";
        String Source = "1";
        String pkgname = bean.getPname();
        String report_url = "";


        // Debug-only URL with the token masked; the logged uid may be "null" while the request
        // sends the Android ID fallback.
        LogUtil.e("玩咖111", "http://api.report.example/ads/cooprp" +
                "?uid=" + uid +
                "&ximei=" + ximei +
                "&xwifimac=" + xwifimac +
                "&xchannel=" + xchannel +
                "&xversioncode=" + xversioncode +
                "&token=***" +
                "&xphone=" + xphone +
                "&ximsi=" + ximsi +
                "&xosversion=" + xosversion +
                "&xbrand=" + xbrand +
                "&xresolution=" + xresolution +
                "&api_level=" + api_level +
                "&iswebview=" + iswebview +
                "&sign=" + sign +
                "&xaid=" + xaid +
                "&xmnc=" + xmnc +
                "&xmcc=" + xmcc +
                "&ua=" + ua +
                "&xlang=" + xlang +
                "&xip=" + xip +
                "&xphonemodel=" + xphonemodel +
                "&xnettype=" + xnettype +
                "&xlac=" + xlac +
                "&xcid=" + xcid +
                "&xwifiid=" + xwifiid +
                "&xmno=" + xmno +
                "&reporttype=" + reporttype +
                "&cooptype=" + cooptype +
                "&source=" + Source +
                "&pkgname=" + pkgname +
                "&report_url=" + report_url


        );
        // The 31 keys in the shared order; index i pairs with values[i].
        String[] keys = new String[]{
                "uid",
                "ximei",
                "xwifimac",
                "xchannel",
                "xversioncode",
                "token",
                "xphone",
                "ximsi",
                "xosversion",
                "xbrand",
                "xresolution",
                "api_level",
                "iswebview",
                "sign",
                "xaid",
                "xmnc",
                "xmcc",
                "ua",
                "xlang",
                "xip",
                "xphonemodel",
                "xnettype",
                "xlac",
                "xcid",
                "xwifiid",
                "xmno",
                "reporttype",
                "cooptype",
                "source",
                "pkgname",
                "report_url"
        };
        // Same uid fallback and token source as YSReport; index 27 carries the literal "7" as
        // cooptype.
        String[] values = new String[]{
                userBean.getUid() != null ? userBean.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),//uid
                AppUtils.getPhoneImei(CrashApplication.context),                           //ximei
                AppUtils.getWifiId(CrashApplication.context),                              //xwifimac
                AppUtils.getAppChannel(CrashApplication.context),                          //xchannel
                AppUtils.getVersionCode(CrashApplication.context) + "",                    //xversioncode
                userBean.getMayiKey(),                                                     //token
                "",                                                                        //xphone
                AppUtils.getPhoneImsi(CrashApplication.context),                           //ximsi
                AppUtils.getSystemVersion(),                                               //xosversion
                AppUtils.getPhoneBrand(),                                                  //xbrand
                AppUtils.getPhoneResolution(CrashApplication.context),                     //xresolution
                AppUtils.getSystemApi() + "",                                              //api_level
                "1",                                                                       //iswebview
                "",                                                                        //sign
                AppUtils.getAndroidID(CrashApplication.context),                           //xaid
                AppUtils.getMno(CrashApplication.context),           //xmnc
                AppUtils.getMcc(CrashApplication.context),           //xmcc
                System.getProperty("http.agent"),                                          //ua
                AppUtils.getLanguage(),                                                    //xlang
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                AppUtils.getPhoneModel(),                                                  //xphonemodel
                AppUtils.getNetWorkType(CrashApplication.context),                         //xnettype
                AppUtils.getLac(CrashApplication.context),                                 //xlac
                AppUtils.getCid(CrashApplication.context),                                 //xcid
                AppUtils.getWifiId(CrashApplication.context),                              //xwifiid
                AppUtils.getMno(CrashApplication.context),           //xmno
                "1",                                                                       //reporttype
                "7",                                                     //cooptype
                "1",                                                                       //source
                bean.getPname(),                                                           //pkgname
                ""                                                                         //report_url
        };
        // Posts the report; the callbacks only log under their own tag.
        HttpApiFactry.createHttpApiEbi(3).request("http://api.report.example/ads/cooprp", keys, values, new RequestHttpListener() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public <T> void onRequestEnd(T obj) {
                // Cast to String before logging; a non-String result would throw inside this
                // callback.
                String bodyObj = (String) obj;
                LogUtil.e("网咖", "展示上报" + bodyObj);


            }

            @Override
            public void onRequestError(Throwable e) {
                LogUtil.e("网咖", "展示上报111" + e);

            }
        });
    }


}
