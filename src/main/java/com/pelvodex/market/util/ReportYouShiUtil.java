/*
 * Sends an ad-event report for one package in two asynchronous steps: a POST of user, device and
 * network fields to a cooperation report endpoint, then a GET to each tracking URL listed in a
 * JSON array. Requests are only queued; the method returns at once and never waits for or acts on
 * any reply beyond logging it. When type is 1, coordinate placeholders in the tracking URLs are
 * first filled from the stored offsetX and offsetY preferences.
 */
package com.pelvodex.market.util;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.vo.UserBean;

import org.json.JSONArray;
import org.json.JSONException;

/*
* 一点优视上报工具类
*
* */
public class ReportYouShiUtil {
    /**
     * Only type == 1 versus any other value matters: 1 turns on coordinate substitution in the
     * tracking URLs. cpUrls must be JSON array text.
     */
    public static void Report(int type, String cooptype, String pkgname, final String reportType, String cpUrls) {
        LogUtil.e("一点优视", "上报cooptype:" + cooptype + ",reportType:" + reportType);
        // System.getProperty returns null when http.agent is not set, so ua can be null here.
        String ua = System.getProperty("http.agent");
        UserBean userBean = UserBean.getInstance(CrashApplication.context);
        HttpParams httpParams = new HttpParams();
        httpParams.put("ua", ua);
        httpParams.put("uid", userBean.getUid());
        httpParams.put("token", userBean.getMayiKey());
        httpParams.put("cooptype", cooptype);
        httpParams.put("source", "1");
        httpParams.put("pkgname", pkgname);
        httpParams.put("xchannel", AppUtils.getAppChannel(CrashApplication.context));
        httpParams.put("report_url", "");
        httpParams.put("xnettype", AppUtils.getNetWorkType(CrashApplication.context));
        httpParams.put("reporttype", reportType);
        httpParams.put("ximei", AppUtils.getPhoneImei(CrashApplication.context));
        httpParams.put("xwifimac", AppUtils.getPhoneMacAddr(CrashApplication.context));
        httpParams.put("xosversion", AppUtils.getSystemVersion());
        httpParams.put("xbrand", AppUtils.getPhoneBrand());
        httpParams.put("sign", "");
        httpParams.put("xphonemodel", AppUtils.getPhoneModel());
        httpParams.put("xaid", AppUtils.getAndroidID(CrashApplication.context));
        httpParams.put("xmnc", AppUtils.getMno(CrashApplication.context));
        httpParams.put("xmcc", AppUtils.getMcc(CrashApplication.context));
        //获取ip
        String ip = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("xip", "");
        httpParams.put("ip", ip);
        // The POST is queued and not awaited. A failure only reaches the default onError, so
        // nothing is retried and the tracking GETs below still go out.
        OkGo.<String>post("http://api.ad-report.example/ads/cooprp").params(httpParams).execute(new StringCallback() {
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<String> response) {
                LogUtil.d("一点优视：  " + "reportType-->" + reportType + "     数据-->" + response.body());
            }
        });
        try {
            // The whole array is parsed before the loop starts. Malformed cpUrls therefore throws
            // here and sends no tracking request, while the POST above has already been queued.
            JSONArray jsonArray = new JSONArray(cpUrls);
            for (int i = 0; i < jsonArray.length(); i++) {
                // toString turns each element into text, so a non-string entry is requested as its
                // JSON text.
                String url = jsonArray.get(i).toString();
                if (type == 1) {
                    String offX = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("offsetX", "");
                    String offY = MMYSharedPreferences.getMMYSharedPreferences(CrashApplication.context).getString("offsetY", "");
                    // The test looks for the four lowercase names, but only the uppercase CPD_
                    // placeholders are replaced. Both down and up get the same offX and offY, so a
                    // URL with CPD_DX and CPD_UX and an offsetX of "120" gets 120 in both places.
                    if (url.contains("cp_dx") && url.contains("cp_dy") && url.contains("cp_ux") && url.contains("cp_uy"))
                        url = url.replace("CPD_DX", offX).replace("CPD_DY", offY).replace("CPD_UX", offX).replace("CPD_UY", offY);
                }
                // One independent GET per URL. They are all queued without waiting, so their
                // replies can arrive in any order.
                OkGo.<String>get(url).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtil.e("一点优视", "展示上报" + response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        LogUtil.e("一点优视", "展示上报失败" + response.body());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
