/*
 * Sends ad-event reports about an app package to one report endpoint, adding device, network and
 * user fields to each request. Each method builds its own parameter set and sends it without
 * waiting for a reply. report and wkReport pass matching name and value arrays to HttpApiFactry's
 * client. quyuansu does the same and appends its progress to dated files on external storage.
 * BTReport, downloadSuccessBT and THReport send through OkGo instead, and THReport also calls
 * every URL in a JSON array it is given. The methods share no state except the application context
 * and the stored "xip" preference.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.util.DateUtil;
import com.pelvodex.market.ui.util.DevFileUtil;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ReportUtils {


    /**
     * Returns false in one case only: a News whose pubdate equals a specific string, whose
     * getShowUserDownState() is 4, 1 or 7, and whose state is 6 or isFailed is set. Every other
     * path returns true, including when there is no click-tracking URL. The return value never
     * reflects whether the request itself succeeded.
     */
    public static boolean report(News news, String cooptype, String reportType, String trackingLinks, boolean isFailed) {

        // An empty or missing click-tracking URL means there is nothing to report, so the method
        // returns true at once without logging or sending anything.
        if (TextUtils.isEmpty(news.getClick_tracking_url())) {
            return true;
        }
        // The null check comes first so that a News with no pubdate skips the block instead of
        // throwing on equals.
        if (news.getPubdate() !=null && news.getPubdate().equals("豌豆荚"))
        {
            if ((news.getShowUserDownState() == 4
                    || news.getShowUserDownState() == 1
                    || news.getShowUserDownState() == 7)) {
                // Example: showUserDownState 1 with isFailed true returns false. The same state
                // with state 3 and isFailed false falls through and sends the report.
                if (news.getState() == 6 || isFailed) {
                    return false;
                }
            }
        }

        // The "http.agent" system property supplies the user-agent value, which is used both in
        // the log line and as the "ua" parameter.
        String ua = System.getProperty("http.agent");
        // This log string is built separately from the arrays below and reads every value again.
        // When a parameter is added or renamed, change both places so the log keeps matching what
        // is actually sent.
        LogUtils.d("上报" + "http://api.report.example/ads/cooprp?"
                + "ua=" + ua
                + "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
                + "&report_url=" + trackingLinks
                + "&osv=" + AppUtils.getSystemVersion()
                + "&aid=" + AppUtils.getAndroidID(CrashApplication.context)
                + "&ip=" + MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "")
                + "&cooptype=" + cooptype
                + "&source=1" + "&pkgname=" + news.getPname()
                + "&reporttype=" + reportType
                + "&xwifimac=" + AppUtils.getPhoneMacAddr(CrashApplication.context)
                + "&xphonemodel=" + AppUtils.getPhoneModel()
        );


        // Names are matched to values by index. This array and strValues must keep the same length
        // and order: the 7th name, "reporttype", pairs with reportType, and "source" pairs with
        // the literal "1".
        String[] strMethod = new String[]{
                "ua", "ximei", "report_url", "osv", "aid", "ip", "reporttype"
                , "cooptype", "pkgname", "source", "xwifimac", "xphonemodel"};

        String[] strValues = new String[]{
                ua,
                AppUtils.getPhoneImei(CrashApplication.context),
                trackingLinks,
                AppUtils.getSystemVersion(),
                AppUtils.getAndroidID(CrashApplication.context),
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                reportType,
                cooptype, news.getPname(), "1",
                AppUtils.getPhoneMacAddr(CrashApplication.context),
                AppUtils.getPhoneModel()
        };

        // The listener callbacks do nothing, so a failed request leaves no trace. Nothing after
        // the call depends on the response.
        HttpApiFactry.createHttpApiEbi(3)
                .request("http://api.report.example/ads/cooprp", strMethod, strValues, new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onRequestEnd(T result) {
                        // The cast assumes the client returns a String result. The value is read
                        // but never used.
                        String s = (String) result;

                    }

                    @Override
                    public void onRequestError(Throwable ex) {
                    }
                });
        return true;
    }

    /**
     * Reports an event for pkgname with cooptype fixed to "7" and an empty report_url. The
     * callbacks only write the response or the error to the log.
     */
    public static void wkReport(String pkgname, String reportType, Context context) {

        // UserBean supplies the uid and the token (getMayiKey) for the parameters below.
        UserBean ub = UserBean.getInstance(context);

        // The token is masked in this log line, while the request itself sends ub.getMayiKey().
        // Apart from that, the URL shows the same fields as the arrays below, in the same order.
        LogUtil.e("玩咖111", "http://api.report.example/ads/cooprp?"
                + "uid=" + ub.getUid() + "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context) + "&xwifimac=" + AppUtils.getWifiId(CrashApplication.context) + "&xchannel=" + AppUtils.getAppChannel(CrashApplication.context) + "&xversioncode=" + AppUtils.getVersionCode(CrashApplication.context) + "&token=" + "***" + "&xphone=" + "" + "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context) + "&xosversion=" + AppUtils.getSystemVersion() + "&xbrand=" + AppUtils.getPhoneBrand() + "&xresolution=" + AppUtils.getPhoneResolution(CrashApplication.context) + "&api_level=" + AppUtils.getSystemApi() + "&iswebview=" + "1" + "&sign=" + "" + "&xaid=" + AppUtils.getAndroidID(CrashApplication.context) + "&xmnc=" + AppUtils.getMno(CrashApplication.context) + "&xmcc=" + AppUtils.getMcc(CrashApplication.context) + "&ua=" + System.getProperty("http.agent") + "&xlang=" + AppUtils.getLanguage() + "&xip=" + MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "") + "&xphonemodel=" + AppUtils.getPhoneModel() + "&xnettype=" + AppUtils.getNetWorkType(CrashApplication.context) + "&xlac=" + AppUtils.getLac(CrashApplication.context) + "&xcid=" + AppUtils.getCid(CrashApplication.context) + "&xwifiid=" + AppUtils.getWifiId(CrashApplication.context) + "&xmno=" + AppUtils.getMno(CrashApplication.context)
                + "&reporttype=" + reportType
                + "&cooptype=7"
                + "&source=1"
                + "&pkgname=" + pkgname
                + "&report_url="
        );
        // There are 31 names: 26 device and user fields, then reporttype, cooptype, source,
        // pkgname and report_url. strValues must keep 31 entries aligned with them. For example,
        // index 2 ("xwifimac") takes AppUtils.getWifiId, and index 15 ("xmnc") takes
        // AppUtils.getMno.
        String[] partnerHttpStrMethod = new String[]{
                "uid",
                "ximei", "xwifimac", "xchannel", "xversioncode", "token", "xphone",
                "ximsi", "xosversion", "xbrand", "xresolution", "api_level", "iswebview",
                "sign", "xaid", "xmnc", "xmcc", "ua", "xlang", "xip", "xphonemodel",
                "xnettype", "xlac", "xcid", "xwifiid", "xmno"
                , "reporttype", "cooptype", "source", "pkgname", "report_url"};

        // The ints from getVersionCode and getSystemApi are turned into strings with + "" because
        // the client takes a String array. The xphone and sign slots are sent as empty strings.
        String[] strValues = new String[]{
                ub.getUid(),
                AppUtils.getPhoneImei(CrashApplication.context),
                AppUtils.getWifiId(CrashApplication.context),
                AppUtils.getAppChannel(CrashApplication.context),
                AppUtils.getVersionCode(CrashApplication.context) + "",
                ub.getMayiKey(),
                "",
                AppUtils.getPhoneImsi(CrashApplication.context),
                AppUtils.getSystemVersion(),
                AppUtils.getPhoneBrand(),
                AppUtils.getPhoneResolution(CrashApplication.context),
                AppUtils.getSystemApi() + "",
                "1",
                "",
                AppUtils.getAndroidID(CrashApplication.context),
                AppUtils.getMno(CrashApplication.context),
                AppUtils.getMcc(CrashApplication.context),
                System.getProperty("http.agent"),
                AppUtils.getLanguage(),
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                AppUtils.getPhoneModel(),
                AppUtils.getNetWorkType(CrashApplication.context)
                , AppUtils.getLac(CrashApplication.context)
                , AppUtils.getCid(CrashApplication.context)
                , AppUtils.getWifiId(CrashApplication.context)
                , AppUtils.getMno(CrashApplication.context)
                , reportType
                , "7"
                , "1"
                , pkgname,
                ""
        };

        HttpApiFactry.createHttpApiEbi(3)
                .request("http://api.report.example/ads/cooprp", partnerHttpStrMethod, strValues, new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onRequestEnd(T result) {
                        // The cast relies on the client delivering a String. The body is only
                        // logged.
                        String s = (String) result;
                        LogUtil.e("网咖", "展示上报" + s);
                    }

                    @Override
                    public void onRequestError(Throwable ex) {
                        LogUtil.e("网咖", "展示上报111" + ex);
                    }
                });

    }

    /**
     * cooptype 为空时不上报；上报过程写入外部存储的 qysshangbao 日志
     */
    public static void quyuansu(final String cooptype, final String pkgname, final String channel, final String sequence, final String reporttype, Context context) {
        // The type is logged before the cooptype check, so even calls that send nothing leave a
        // log entry.
        LogUtil.d("reporttype :" + reporttype);
        if (TextUtils.isEmpty(cooptype)) {
            return;
        }
        // UserBean is only fetched once cooptype is known to be non-empty, which keeps calls that
        // do nothing cheap.
        UserBean ub = UserBean.getInstance(context);

        String startLog = "上报开始" + " ------------ 包名为:" + pkgname
                + ",上报类型为：" + reporttype +"\n";
        // A failure to write the file, for example when external storage is unavailable, is caught
        // and printed, so the report is still sent.
        try {
            // The file name is the value from DateUtil.getTodayData() plus "-ks.log", so each day
            // gets a fresh start log. Success and failure go to separate "-cgcg.log" and
            // "-cgsb.log" files under the same folder.
            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "qysshangbao"
                    + File.separator + DateUtil.getTodayData() + "-ks.log");
            DevFileUtil.getInstance().writeFileAppend(f, startLog.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        LogUtil.e("趣元素上报"+reporttype, "http://api.report.example/ads/cooprp?"
                + "uid=" + ub.getUid() + "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context) + "&xwifimac=" + AppUtils.getWifiId(CrashApplication.context) + "&xchannel=" + AppUtils.getAppChannel(CrashApplication.context) + "&xversioncode=" + AppUtils.getVersionCode(CrashApplication.context) + "&token=" + "***" + "&xphone=" + "" + "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context) + "&xosversion=" + AppUtils.getSystemVersion() + "&xbrand=" + AppUtils.getPhoneBrand() + "&xresolution=" + AppUtils.getPhoneResolution(CrashApplication.context) + "&api_level=" + AppUtils.getSystemApi() + "&iswebview=" + "1" + "&sign=" + "" + "&xaid=" + AppUtils.getAndroidID(CrashApplication.context) + "&xmnc=" + AppUtils.getMno(CrashApplication.context) + "&xmcc=" + AppUtils.getMcc(CrashApplication.context) + "&ua=" + System.getProperty("http.agent") + "&xlang=" + AppUtils.getLanguage() + "&xip=" + MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "") + "&xphonemodel=" + AppUtils.getPhoneModel() + "&xnettype=" + AppUtils.getNetWorkType(CrashApplication.context) + "&xlac=" + AppUtils.getLac(CrashApplication.context) + "&xcid=" + AppUtils.getCid(CrashApplication.context) + "&xwifiid=" + AppUtils.getWifiId(CrashApplication.context) + "&xmno=" + AppUtils.getMno(CrashApplication.context)
                + "&reporttype=" + reporttype
                + "&cooptype=" + cooptype
                + "&source=1"
                + "&pkgname=" + pkgname
                + "&report_url="
                + "&channel=" + channel
                + "&sequence=" + sequence
        );
        // These are the 31 wkReport names plus channel and sequence, 33 in total. The arrays are
        // declared final only for consistency, since the callbacks capture pkgname and reporttype
        // rather than these arrays.
        final String[] partnerHttpStrMethod = new String[]{
                "uid",
                "ximei", "xwifimac", "xchannel", "xversioncode", "token", "xphone",
                "ximsi", "xosversion", "xbrand", "xresolution", "api_level", "iswebview",
                "sign", "xaid", "xmnc", "xmcc", "ua", "xlang", "xip", "xphonemodel",
                "xnettype", "xlac", "xcid", "xwifiid", "xmno"
                , "reporttype", "cooptype", "source", "pkgname", "report_url", "channel", "sequence"};

        // When getUid() is null, uid falls back to the first seven characters of the Android ID.
        // This needs an ID of at least seven characters, or substring throws
        // StringIndexOutOfBoundsException before any request is made. The trailing comma after
        // sequence is legal in a Java array initializer and adds no element.
        String[] strValues = new String[]{ub.getUid() != null ? ub.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),
                AppUtils.getPhoneImei(CrashApplication.context),
                AppUtils.getWifiId(CrashApplication.context),
                AppUtils.getAppChannel(CrashApplication.context),
                AppUtils.getVersionCode(CrashApplication.context) + "",
                ub.getMayiKey(),
                "",
                AppUtils.getPhoneImsi(CrashApplication.context),
                AppUtils.getSystemVersion(),
                AppUtils.getPhoneBrand(),
                AppUtils.getPhoneResolution(CrashApplication.context),
                AppUtils.getSystemApi() + "",
                "1",
                "",
                AppUtils.getAndroidID(CrashApplication.context),
                AppUtils.getMno(CrashApplication.context),
                AppUtils.getMcc(CrashApplication.context),
                System.getProperty("http.agent"),
                AppUtils.getLanguage(),
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                AppUtils.getPhoneModel(),
                AppUtils.getNetWorkType(CrashApplication.context)
                , AppUtils.getLac(CrashApplication.context)
                , AppUtils.getCid(CrashApplication.context)
                , AppUtils.getWifiId(CrashApplication.context)
                , AppUtils.getMno(CrashApplication.context)
                , reporttype
                , cooptype
                , "1"
                , pkgname,
                "",
                channel,
                sequence,
        };

        // cooptype is passed through from the caller, unlike wkReport's fixed "7". The outcome is
        // written both to logcat and to the day's file.
        HttpApiFactry.createHttpApiEbi(3)
                .request("http://api.report.example/ads/cooprp", partnerHttpStrMethod, strValues, new RequestHttpListener() {

                    @Override
                    public void onRequestStart() {
                    }

                    @SuppressWarnings("unchecked")
                    @Override
                    public <T> void onRequestEnd(T result) {
                        String s = (String) result;
                        String successLog = "上报成功" + " ------------ 包名为:" + pkgname
                                + "成功上报类型为：" + reporttype + ",成功信息为:" + s +"\n";
                        // Writing to the file is wrapped in its own try block, so a storage error
                        // cannot escape from the network callback.
                        try {
                            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "qysshangbao"
                                    + File.separator + DateUtil.getTodayData() + "-cgcg.log");
                            DevFileUtil.getInstance().writeFileAppend(f, successLog.getBytes());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        LogUtil.e("趣元素", "成功上报类型为：" + reporttype + ",成功信息为:" + s);
                    }

                    @Override
                    public void onRequestError(Throwable ex) {
                        // The error text is built from the Throwable's toString. Its wording is
                        // reused from the success message, so look at the file name ("-cgsb.log")
                        // to tell outcomes apart.
                        String err = "上报失败" + " ------------ 包名为:" + pkgname
                                + "成功上报类型为：" + reporttype + ",成功信息为:" + ex+"\n";
                        try {
                            File f = new File(Environment.getExternalStorageDirectory() + File.separator + "qysshangbao"
                                    + File.separator + DateUtil.getTodayData() + "-cgsb.log");
                            DevFileUtil.getInstance().writeFileAppend(f, err.getBytes());
                        } catch (Exception ex1) {
                            ex1.printStackTrace();
                        }
                        LogUtil.e("趣元素", "err上报类型为：" + reporttype + ",失败信息为:" + ex);
                    }
                });

    }

    /**
     * Sends the same 33-field set as quyuansu, with cooptype fixed to "9", but through OkGo as a
     * GET request. It does not check for an empty cooptype and does not log to a file.
     */
    public static void BTReport(String pkgname,String channel, String sequence, String reportType, Context context) {
        UserBean ub = UserBean.getInstance(context);
        String[] partnerHttpStrMethod = new String[]{
                "uid",
                "ximei", "xwifimac", "xchannel", "xversioncode", "token", "xphone",
                "ximsi", "xosversion", "xbrand", "xresolution", "api_level", "iswebview",
                "sign", "xaid", "xmnc", "xmcc", "ua", "xlang", "xip", "xphonemodel",
                "xnettype", "xlac", "xcid", "xwifiid", "xmno"
                , "reporttype", "cooptype", "source", "pkgname", "report_url", "channel", "sequence"};

        // It uses the same uid fallback as quyuansu, so a null uid with an Android ID shorter than
        // seven characters throws here.
        String[] strValues = new String[]{ub.getUid() != null ? ub.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),
                AppUtils.getPhoneImei(CrashApplication.context),
                AppUtils.getWifiId(CrashApplication.context),
                AppUtils.getAppChannel(CrashApplication.context),
                AppUtils.getVersionCode(CrashApplication.context) + "",
                ub.getMayiKey(),
                "",
                AppUtils.getPhoneImsi(CrashApplication.context),
                AppUtils.getSystemVersion(),
                AppUtils.getPhoneBrand(),
                AppUtils.getPhoneResolution(CrashApplication.context),
                AppUtils.getSystemApi() + "",
                "1",
                "",
                AppUtils.getAndroidID(CrashApplication.context),
                AppUtils.getMno(CrashApplication.context),
                AppUtils.getMcc(CrashApplication.context),
                System.getProperty("http.agent"),
                AppUtils.getLanguage(),
                MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""),
                AppUtils.getPhoneModel(),
                AppUtils.getNetWorkType(CrashApplication.context)
                , AppUtils.getLac(CrashApplication.context)
                , AppUtils.getCid(CrashApplication.context)
                , AppUtils.getWifiId(CrashApplication.context)
                , AppUtils.getMno(CrashApplication.context)
                , reportType
                , "9"
                , "1"
                , pkgname,
                "",
                channel,
                sequence,
        };


        // The parallel arrays are turned into a map because OkGo's params takes key-value pairs. A
        // repeated name would keep only its last value, but every name here is distinct.
        Map<String,String> maps = new HashMap<>();
        // The loop bound comes from the names array, so strValues must be at least as long, or the
        // loop throws ArrayIndexOutOfBoundsException.
        for(int i = 0;i<partnerHttpStrMethod.length;i++)
        {
            maps.put(partnerHttpStrMethod[i],strValues[i]);
        }

        OkGo.<String>get("http://api.report.example/ads/cooprp")
                .params(maps)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.d("百通","onSuccess: ");
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The super call keeps OkGo's default error handling, and only a log line
                        // is added after it.
                        super.onError(response);
                        LogUtil.d("百通","onError: ");
                    }
                });
    }

    /**
     * Calls the download (i == 1) or install (i == 2) tracking URL of vo, with a "params" value
     * from AppUtils.getBaiTongParams appended.
     */
    public static void downloadSuccessBT(News vo, int i,Context context) {
        String btUrl = "";
        // Any i other than 1 or 2 leaves btUrl as the empty string, and that empty value is still
        // handed to OkGo.get below.
        if(i == 1)
        {
            // The params value is computed from the title joined directly to vname. For example,
            // title "Foo" and vname "1.2" give "Foo1.2". It is appended after "&", so the tracking
            // URL is taken to already hold a query string.
            btUrl = vo.getDownload_tracking_url()+"&params="+AppUtils.getBaiTongParams(vo.getTitle()+vo.vname,context);
        }
        else if(i == 2)
        {
            btUrl = vo.getInstall_tracking_url()+"&params="+AppUtils.getBaiTongParams(vo.getTitle()+vo.vname,context);
        }
        LogUtil.e("baitong     11 " +btUrl);
        // Both callbacks ignore the response, so this request fires once and nothing comes back
        // from it.
        OkGo.<String>get(btUrl)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Does two things in turn: it POSTs the report fields, then GETs each URL listed in
     * trackingMonitoringUrl. The POST is sent before the JSON is parsed, so it goes out even when
     * the list is invalid.
     */
    public static void THReport(String cooptype, String mPname, String reportType, final String trackingMonitoringUrl) {
        LogUtil.e("天函","上报cooptype:"+cooptype+",reportType:"+reportType);
        String ua = System.getProperty("http.agent");
        // This method reads UserBean through CrashApplication.context rather than taking a Context
        // argument like the other methods.
        UserBean ub = UserBean.getInstance(CrashApplication.context);
        // HttpParams is filled key by key, so no index alignment has to be kept here. report_url
        // and sign are sent empty.
        HttpParams params = new HttpParams();
        params.put("ua",ua);
        params.put("uid",ub.getUid());
        params.put("token",ub.getMayiKey());
        params.put("cooptype",cooptype);
        params.put("source","1");
        params.put("pkgname",mPname);
        params.put("xchannel", AppUtils.getAppChannel(CrashApplication.context));
        params.put("report_url","");
        params.put("xnettype",AppUtils.getNetWorkType(CrashApplication.context));
        params.put("reporttype",reportType);
        params.put("ximei",AppUtils.getPhoneImei(CrashApplication.context));
        params.put("xwifimac",AppUtils.getPhoneMacAddr(CrashApplication.context));
        params.put("xosversion",AppUtils.getSystemVersion());
        params.put("xbrand",AppUtils.getPhoneBrand());
        params.put("sign","");
        params.put("xphonemodel",AppUtils.getPhoneModel());
        params.put("xaid",AppUtils.getAndroidID(CrashApplication.context));
        params.put("xmnc",AppUtils.getMno(CrashApplication.context));
        params.put("xmcc",AppUtils.getMcc(CrashApplication.context));
        // This uses the parameter name "ip" like report(), not the "xip" name used by the other
        // methods, for the same stored preference value.
        params.put("ip",MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", ""));
        OkGo.<String>post("http://api.report.example/ads/cooprp")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // reportType is captured by this callback, so it must stay effectively
                        // final: reassigning it anywhere in the method stops the code from
                        // compiling.
                        LogUtil.d("天函：  reportType-->"+reportType+"     数据-->"+response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }
                });

        try {
            LogUtil.d("TAG","天函THReport: "+reportType+",上报链接:"+trackingMonitoringUrl);
            JSONArray array = new JSONArray(trackingMonitoringUrl);
            for (int j = 0; j < array.length(); j++) {
                // toString is used on each element, so non-string entries such as numbers are sent
                // as their text form.
                String str = array.get(j).toString();
                // This logs the whole list on every pass, not the single URL being requested.
                LogUtil.e("天函",reportType+",上报链接:"+trackingMonitoringUrl);
                // Each URL gets its own request with its own callback. Requests are not awaited,
                // so there is no ordering between them.
                OkGo.<String>get(str).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String result = response.body();
                        LogUtil.e("天函","上报:"+result);
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The response body is read only for logging. It may hold no content when
                        // the request failed before a reply arrived.
                        String result = response.body();
                        LogUtil.e("天函","上报失败:"+result);

                    }
                });
            }
        } catch (JSONException e) {
            // A JSON parse error only stops the tracking-URL loop. The POST above has already been
            // sent, and URLs requested before the failure are not retried.
            e.printStackTrace();
        }
    }
}
