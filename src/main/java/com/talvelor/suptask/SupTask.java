/*
 * Static entry point of the task wall. initSDK must run first: it checks the app id, stores it,
 * configures the shared OkGo client and then sets Constants.IS_INIT. showAdWall checks that flag,
 * then saves the user id and callback and opens NativeTaskListActivity. fetchMasterInfo starts an
 * IpUtilThread and posts a registration request, and it writes the result to shared preferences
 * under zcs_uid. The other static fields hold display settings read back through getters.
 */
package com.talvelor.suptask;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.talvelor.suptask.util.Constants;
import com.talvelor.suptask.util.IpUtilThread;
import com.talvelor.suptask.util.LockHttpLogIntercepter;
import com.talvelor.suptask.util.LogUtil;
import com.talvelor.suptask.util.SharedPerferenceUtil;
import com.pelvodex.market.ui.util.ToastUtil;
import com.talvelor.suptask.view.components.NativeTaskListActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>运程广告任务入口Functional description</p>
 */

public class SupTask {
    private static String unit = ""; //货币单位
    private static Color main_color;
    //余额资源图片
    private static int coin_res;

    public static Color getMain_color() {
        return main_color;
    }

    public static void setMain_color(Color main_color) {
        SupTask.main_color = main_color;
    }

    /**
     * 0 until setCoinResource is called.
     */
    public static int getCoin_res() {
        return coin_res;
    }

    public static String getUnit() {
        return unit;
    }

    public static void setUnit(String unit) {
        SupTask.unit = unit;
    }

    public static void initSDK(Application application, String appId, boolean isDebug) {
        Context context = application.getApplicationContext();
        // The check comes before anything is stored or configured, so an empty id leaves the SDK
        // uninitialised.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("appid不可为空~");
        }
        LogUtil.isDebug = isDebug;
        SharedPerferenceUtil.getInstance(context).putString("developerId", appId);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("adtask");
        // LogUtil.isDebug was just set from isDebug, so debug builds log full request and response
        // bodies and other builds log nothing.
        if (LogUtil.isDebug) {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);//打印的日志最全面
        } else {
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.NONE);//不打印日志
        }
        loggingInterceptor.setColorLevel(Level.INFO);               //log颜色级别
        builder.addInterceptor(loggingInterceptor);

        // Added after the logging interceptor, so it runs second among the client's application
        // interceptors.
        builder.addInterceptor(new LockHttpLogIntercepter());
        //全局的读取超时时间
        builder.readTimeout(60000L, TimeUnit.MILLISECONDS);
        //全局的写入超时时间
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        //全局的连接超时时间
        builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);

        // Requests connect directly and ignore any proxy configured on the device.
        builder.proxy(Proxy.NO_PROXY);

        // Every later OkGo request carries the common params built for this app id, is not cached
        // and is retried up to 3 times.
        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1L)
                .setRetryCount(3)
                .addCommonParams(HttpParamUtil.getCommonParams(application, appId));
        // Set last, so showAdWall passes only after every step above has finished without
        // throwing.
        Constants.IS_INIT = true;
    }

    //设置余额资源
    public static void setCoinResource(int res) {
        coin_res = res;
    }

    /**
     * 快速初始化用户信息
     *
     * @param mContext
     * @param appid
     * @param uid
     * @param deviceuid
     */
    public static void fetchMasterInfo(final Context mContext, String appid, String uid, String deviceuid) {
        // Started and not joined; it runs alongside the registration request.
        IpUtilThread ipUtilThread = new IpUtilThread(mContext);
        ipUtilThread.start();

        //注册百信
        try {
            HttpParams csParams = new HttpParams();
            csParams.put("unique_device", deviceuid);
            csParams.put("show_id", uid);
            // Adds the HttpParamUtil.getParams set on top of the device and user ids.
            csParams.put(HttpParamUtil.getParams(mContext));
            OkGo.<String>post("https://api.adtask.example/callback/reg_bx").params(csParams).execute(new SupStringCallBack() {
                @Override
                public void onSuccess(String s) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(s);
                        // If the reply is not JSON or lacks zcs_uid, the exception is printed and
                        // the stored value is left as it was.
                        SharedPerferenceUtil.getInstance(mContext).putString("zcs_uid", jsonObject.getString("zcs_uid"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCodeFail(String msg) {
                    super.onCodeFail(msg);
                    // A failed reply clears zcs_uid, the same as a transport error below.
                    SharedPerferenceUtil.getInstance(mContext).putString("zcs_uid", "");
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    SharedPerferenceUtil.getInstance(mContext).putString("zcs_uid", "");
                }
            });
        } catch (Exception e) {
            // Errors while building or sending the request are printed, not passed back to the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Each showAdWall call replaces this field, and nothing here clears it afterwards.
     */
    public static TaskSucceedCallBack taskSucceedCallBack;

    public static void showAdWall(Context mContext, String uid, TaskSucceedCallBack callBack) {
        // Throws if initSDK has not completed, instead of opening the wall unconfigured.
        if (!Constants.IS_INIT) {
            throw new IllegalArgumentException("未进行初始化操作");
        }
        // An empty uid only shows a toast: nothing is stored and no activity starts.
        if (TextUtils.isEmpty(uid)) {
            ToastUtil.toastShort(mContext, "赚金币活动启动失败，请重启客户端重试");
            return;
        }
        taskSucceedCallBack = callBack;
        SharedPerferenceUtil.getInstance(mContext).putString("task_ad_userid", uid);
        Intent intent = new Intent(mContext, NativeTaskListActivity.class);
        mContext.startActivity(intent);
    }
}
