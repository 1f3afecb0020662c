/*
 * Polls once a second on a background thread to check whether a given package is in the foreground
 * and adds up its foreground time. Once that time exceeds a required duration, it asks the server
 * for a reward on the UI thread. The task bean comes from Constants.TASK_CAN_GET_SCORE, keyed by
 * package name; the required seconds come from the bean or from a constructor argument. Progress
 * goes to the caller's Handler, and timed reminders go out as broadcasts. The reward path sends a
 * sign or install request carrying the installed APK's MD5. Its response feeds callBack, which
 * either broadcasts the points or records the package in Constants.TASK_GET_SCORE_FAIL.
 */
package com.talvelor.suptask.util;

import com.pelvodex.market.ui.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.talvelor.suptask.SupTask;
import com.talvelor.suptask.bean.TaskDetailBean;
import com.talvelor.suptask.http.HttpParamUtil;
import com.talvelor.suptask.http.SupStringCallBack;
import com.talvelor.suptask.view.components.DetectionService;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InstallGetterTask extends Thread {

    private UiHandler uiHandler;
    /**
     * Loop tick counter, roughly seconds since start. The foreground check runs only on even
     * ticks, and the counter is reset to 0 when it passes 1.5 times appNeedTime.
     */
    private int threadRunTime = 1;
    /**
     * Foreground seconds. Starts at 1 and grows by 2 on each even tick where the target is on top,
     * because each check stands for two one-second sleeps.
     */
    private int appRunTime = 1;
    /**
     * Volatile because close() and the runnable posted to the UI thread clear it from other
     * threads while run() keeps reading it.
     */
    private volatile boolean looper = true;
    private String topPackageName;
    private Context mContext;
    private TaskDetailBean.DataBean supDownBean;
    /**
     * Seconds of foreground use needed before the reward request is posted.
     */
    private int appNeedTime = 0;
    /**
     * Set on the first loop pass so the first-run prompt is broadcast only once.
     */
    private boolean isFirstRun = false;
    /**
     * Caller's handler. It receives progress (what 222), server code failures (555) and network
     * errors (333).
     */
    private Handler mHandler;


    /**
     * Requires a bean for topPackageName in TASK_CAN_GET_SCORE and a downtime that parses as an
     * int; otherwise construction throws. A package already in TASK_GET_SCORE_FAIL has its
     * required time overridden to 8 seconds, so a retry after a failed reward only needs a short
     * run.
     */
    public InstallGetterTask(Context mContext, String topPackageName, Handler mHandler) {
       LogUtil.d("InstallGetterTask");

        this.mContext = mContext;
        this.topPackageName = topPackageName;
        supDownBean = Constants.TASK_CAN_GET_SCORE.get(this.topPackageName);
        appNeedTime = Integer.valueOf(supDownBean.getDowntime());
        uiHandler = UiHandler.getUiHandler(mContext);
        this.mHandler = mHandler;
        if (Constants.TASK_GET_SCORE_FAIL.containsKey(topPackageName)) {
            appNeedTime = 8;
        }
    }

    /**
     * Takes the required time directly and skips the 8-second override for failed packages. The
     * bean must still exist, because run() dereferences it.
     */
    public InstallGetterTask(Context mContext, String topPackageName, Handler mHandler, int needTime) {
        this.mContext = mContext;
        this.mHandler = mHandler;
        this.topPackageName = topPackageName;
        supDownBean = Constants.TASK_CAN_GET_SCORE.get(this.topPackageName);
        appNeedTime = needTime;
        uiHandler = UiHandler.getUiHandler(mContext);
        looper = true;
    }

    @Override
    public void run() {
        while (looper) {
            try {

                LogUtil.d("线程run.......11111-----threadRunTime----" + threadRunTime);

                // Every second tick checks the foreground app. Example: on ticks 2, 4 and 6 with
                // the target on top, appRunTime goes 3, 5, 7.
                if (threadRunTime % 2 == 0) {

                    LogUtil.i("~~~~~~~~~试玩测试~~~what~~~~~threadRunTime~~");
                    LogUtil.i("~~~~~~~~~试玩测试~~~what~~~~~threadRunTime~topPackageName~" + topPackageName);
                    LogUtil.i("~~~~~~~~~试玩测试~~~what~~~~~threadRunTime~mContext~" + mContext);


                    if (isTopRunning(mContext, topPackageName)) {
                        appRunTime += 2;

                        LogUtil.i("~~~~~~~~~试玩测试~~~what~~~~~appRunTime~~");
                        LogUtil.i("所需应用打开" + appRunTime + "秒           应用所需要的时间" + appNeedTime);

                        // Progress is packed as "name,appRunTime,appNeedTime", for example
                        // "Game,7,60", so the receiver must split on commas.
                        Message msg = Message.obtain();
                        msg.obj = supDownBean.getName() + "," + appRunTime + "," + appNeedTime;
                        msg.what = 222;
                        mHandler.sendMessage(msg);

                        // The reminder is chosen by remaining seconds, and the first matching
                        // window wins. Example: appNeedTime 60 and appRunTime 5 leave 55, which
                        // falls in the 55 to 60 window and sends the one-minute notice. The
                        // remainder drops by 2 per check and each window spans at least five
                        // integers, so a prompt can be broadcast more than once.
                        if (appNeedTime - appRunTime > 112 && appNeedTime - appRunTime <= 118) {
                            Intent intent = new Intent();
                            intent.setAction("com.talvelor.taskad.util.running.prompt");
                            intent.putExtra("runmessage", "再体验2分钟即可获得" + SupTask.getUnit() + "~");
                            mContext.sendBroadcast(intent);
                        } else if (appNeedTime - appRunTime >= 55 && appNeedTime - appRunTime <= 60) {
                            Intent intent = new Intent();
                            intent.setAction("com.talvelor.taskad.util.running.prompt");
                            intent.putExtra("runmessage", "还剩1分钟，" + SupTask.getUnit() + "即将送达~");
                            mContext.sendBroadcast(intent);
                        } else if (appNeedTime - appRunTime >= 30 && appNeedTime - appRunTime <= 34) {
                            Intent intent = new Intent();
                            intent.setAction("com.talvelor.taskad.util.running.prompt");
                            intent.putExtra("runmessage", "还剩30秒了哦，" + SupTask.getUnit() + "即将送达~");
                            mContext.sendBroadcast(intent);
                        } else if (appNeedTime - appRunTime >= 20 && appNeedTime - appRunTime <= 24) {
                            Intent intent = new Intent();
                            intent.setAction("com.talvelor.taskad.util.running.prompt");
                            intent.putExtra("runmessage", "还剩20秒了哦，" + SupTask.getUnit() + "即将送达~");
                            mContext.sendBroadcast(intent);
                        } else if (appNeedTime - appRunTime >= 10 && appNeedTime - appRunTime <= 14) {
                            Intent intent = new Intent();
                            intent.setAction("com.talvelor.taskad.util.running.prompt");
                            intent.putExtra("runmessage", "只剩10秒，" + SupTask.getUnit() + "马上送达~");
                            mContext.sendBroadcast(intent);
                        }
                    } else {
                        // When the target is not on top, appRunTime is left unchanged and a
                        // broadcast reports the package together with its current and required
                        // times.
                        Intent intent = new Intent();
                        intent.setAction("com.talvelor.taskad.util.back.prompt");
                        intent.putExtra("packagename", topPackageName);
                        intent.putExtra("appRunTime", appRunTime);
                        intent.putExtra("appNeedTime", appNeedTime);
                        mContext.sendBroadcast(intent);
                    }

                }
                // Runs on the first pass whether or not the target is in the foreground. A remind
                // value of "0" selects the built-in three-minute text; anything else is sent as
                // is. A null remind throws after the flag is already set, so the prompt is then
                // never sent.
                if (!isFirstRun) {
                    isFirstRun = true;
                    String remind = supDownBean.getRemind();
                    Intent intent = new Intent();
                    intent.setAction("com.talvelor.taskad.util.first.run.prompt");
                    if ("0".equals(remind.trim())) {
                        intent.putExtra("prompt", "本次运行 3 分钟，可获取" + SupTask.getUnit());
                    } else {
                        intent.putExtra("prompt", remind);
                    }
                    mContext.sendBroadcast(intent);
                }
                // Runs once foreground time strictly exceeds the required time. Example:
                // appNeedTime 60 triggers at appRunTime 61.
                if (appRunTime > appNeedTime && looper) {
                    // request the reward on the UI thread
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {

                            // A tasktype of "1" takes the sign path and any other value takes the
                            // install path. Polling is stopped before the request so no further
                            // posts follow once this runs.
                            if ("1".equals(supDownBean.getTasktype())) {
                                //签到
                                InstallGetterTask.this.looper = false;
                                getSignTaskPoint(supDownBean);
                            } else {
                                //下载
                                InstallGetterTask.this.looper = false;
                                getInstallTaskPoint(supDownBean);
                            }
                        }
                    });
                }

                // Hard stop that does not depend on foreground time. Example: with appNeedTime 60,
                // the loop ends when threadRunTime reaches 91, and DetectionService is stopped
                // even if no reward was requested.
                if (threadRunTime > appNeedTime * 1.5) {
                    threadRunTime = 0;
                    looper = false;
                    mContext.stopService(new Intent(mContext, DetectionService.class));
                }
                threadRunTime++;
                // The one-second sleep sets the tick length, which all the time arithmetic above
                // depends on.
                sleep(1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Looks up the installed APK's path, hashes the file, and posts appid, app_task_id, task_type,
     * an operation flag of 0 and the MD5 along with the common params. If the package is not
     * installed, NameNotFoundException is caught and nothing is sent; polling has already stopped
     * by then.
     */
    private void getSignTaskPoint(TaskDetailBean.DataBean bean) {

        PackageManager pm = null;
        String apkPathname = null;
        try {
            pm = mContext.getPackageManager();

            ApplicationInfo appinfo = pm.getApplicationInfo(bean.getPackagename(), 0);
            apkPathname = appinfo.sourceDir;

            File file = new File(apkPathname);
            String md5 = MD5Util.GetFileMD5(file);
            OkGo.<String>post("http://api.taskserver.example/tasklist/getchecked")
                    .params("appid",bean.getAppid())
                    .params("app_task_id",bean.getApptaskid())
                    .params("task_type",bean.getTasktype())
                    .params(  "xoperation",  "0")
                    .params( "xmd5",md5)
                    .params(HttpParamUtil.getParams(mContext))
                    .execute(new SupStringCallBack() {
                        @Override
                        public void onSuccess(String s) {
                            JSONObject obj;
                            try {
                                obj = new JSONObject(s.toString());
                                // The package leaves the eligible map and its failure mark before
                                // data is parsed. If data.tasktype or data.apptaskid is missing,
                                // the JSONException stops callBack from being called, but the bean
                                // is already gone.
                                Constants.TASK_CAN_GET_SCORE.remove(bean.getPackagename());
                                if (Constants.TASK_GET_SCORE_FAIL.containsKey(topPackageName)) {
                                    Constants.TASK_GET_SCORE_FAIL.remove(topPackageName);
                                }
                                JSONObject jsonObject = obj.getJSONObject("data");
                                String tasktype = jsonObject.getString("tasktype");
                                String apptaskid = jsonObject.getString("apptaskid");
                                callBack(tasktype,apptaskid);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 应用下载
     */
    private void getInstallTaskPoint(TaskDetailBean.DataBean bean) {
        PackageManager pm = null;
        String apkPathname = null;
        try {

            pm = mContext.getPackageManager();

            ApplicationInfo appinfo = pm.getApplicationInfo(bean.getPackagename(), 0);
            apkPathname = appinfo.sourceDir;

            File file = new File(apkPathname);
            String md5 = MD5Util.GetFileMD5(file);
            OkGo.<String>post("http://api.taskserver.example/tasklist/success")
                    .params("did", bean.getDid())
                    .params("do", "1")
                    .params( "xoperation",  "0")
                    .params( "cooperation_type", bean.getCooperation())
                    .params( "xmd5",md5)
                    .params(HttpParamUtil.getParams(mContext))
                    .execute(new SupStringCallBack() {
                        @Override
                        public void onSuccess(String s) {
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(s);
                                // As in the sign path, the removal comes before parsing data, so a
                                // malformed response still drops the package from
                                // TASK_CAN_GET_SCORE.
                                Constants.TASK_CAN_GET_SCORE.remove(bean.getPackagename());

                                if (Constants.TASK_GET_SCORE_FAIL.containsKey(topPackageName)) {
                                    Constants.TASK_GET_SCORE_FAIL.remove(topPackageName);
                                }
                                JSONObject jsonObject = obj.getJSONObject("data");
                                String tasktype = jsonObject.getString("tasktype");
                                String apptaskid = jsonObject.getString("apptaskid");
                                callBack(tasktype,apptaskid);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回调方法，
     */
    private void callBack(String taskType, String appTaskId) {
        OkGo.<String>post("http://api.taskserver.example/callback/sdk_earning")
                .params("tasktype", taskType)
                .params("apptaskid", appTaskId)
                .params(HttpParamUtil.getParams(mContext))
                .execute(new SupStringCallBack() {


                    @Override
                    public void onSuccess(String body) {
                        try {
                            JSONObject obj;
                            // Removal happens on any successful body, whatever the status is.
                            Constants.TASK_CAN_GET_SCORE.remove(supDownBean.getPackagename());
                            if (Constants.TASK_GET_SCORE_FAIL.containsKey(topPackageName)) {
                                Constants.TASK_GET_SCORE_FAIL.remove(topPackageName);
                            }
                            obj = new JSONObject(body);

                            int status = obj.optInt("status");
                            // Only status 1 broadcasts the points, as a string in the bxcandy
                            // extra. Any other status ends silently.
                            if (status == 1) {
                                Intent intent = new Intent();
                                intent.setAction("com.talvelor.taskad.util.get.point.success");
                                JSONObject data = obj.getJSONObject("data");
                                String point = data.getString("point");
                                intent.putExtra("bxcandy", point);
                                mContext.sendBroadcast(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCodeFail(String body) {
                        try {
                            JSONObject obj = new JSONObject(body);
                            // The server's message is both toasted and sent to the handler,
                            // followed by the task-fail broadcast. A body without a message key
                            // throws and sends none of them.
                            ToastUtil.toastShort(mContext, obj.getString("message"));
                            Message msg = Message.obtain();
                            msg.obj = obj.getString("message");
                            msg.what = 555;
                            mHandler.sendMessage(msg);
                            mContext.sendBroadcast(new Intent("com.talvelor.taskad.util.list.TASK.FAIL"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        Message msg = Message.obtain();
                        msg.what = 333;
                        String message = response.getException().toString();
                        // The text of the exception is matched in order: "refused" gives 7001,
                        // "Timeout" gives 7002, "UnknownHostException" gives 7003, and anything
                        // else reports the HTTP code.
                        if (message.contains("refused")) {
                            msg.obj = "收益发放失败(7001),请点击重新获取";
                        } else if (message.contains("Timeout")) {

                            msg.obj = "收益发放失败(7002),请点击重新获取";
                        } else if (message.contains("UnknownHostException")) {
                            msg.obj = "收益发放失败(7003),请点击重新获取";
                        } else {
                            msg.obj = SupTask.getUnit() + "发放失败---> " + response.code() + " ,请点击重新获取";
                        }
                        mHandler.sendMessage(msg);

                        mContext.sendBroadcast(new Intent("com.talvelor.taskad.util.list.TASK.FAIL"));

                        // Records the failure only if it is absent. Later code checks only whether
                        // the key is present, which makes the first constructor use 8 seconds.
                        if (!Constants.TASK_GET_SCORE_FAIL.containsKey(topPackageName)) {
                            Constants.TASK_GET_SCORE_FAIL.put(topPackageName, 10);
                        }
                    }
                });
    }


    /**
     * Picks a foreground check by API level. Below Lollipop it uses the running-task check. From
     * Lollipop up to N it uses getTopAppQ or getLinuxCoreInfo, depending on
     * StableCheckUtil.isSwitch. From N on it always uses getTopAppQ.
     */
    public boolean isTopRunning(Context mContext, String topPackageName) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return BackgroundUtil.getRunningTask(mContext, topPackageName);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (StableCheckUtil.isSwitch(this.mContext)) {
                return BackgroundUtil.getTopAppQ(mContext, topPackageName);
            } else {
                return BackgroundUtil.getLinuxCoreInfo(mContext, topPackageName);
            }
        } else {
            return BackgroundUtil.getTopAppQ(mContext, topPackageName);
        }
    }

    /**
     * Only clears the flag. The loop exits after its current iteration, up to about a second
     * later, and a reward runnable already posted still runs.
     */
    public void close() {
        this.looper = false;
    }
}
