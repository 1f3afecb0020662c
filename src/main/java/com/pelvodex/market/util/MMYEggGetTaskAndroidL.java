/*
 * Runs a polling thread that checks once a second whether a given package stays in the foreground
 * long enough to earn golden eggs, then asks the egg server to credit them and reports the outcome
 * in dialogs. run() counts foreground ticks, and once a counter reaches requestEggTime it calls
 * getEgg, which picks a request type from EggRequestManager's state bundle and hands off to
 * requestAddEggs. That method builds the parameters and posts addEgg to the main-looper handler,
 * whose HTTP callbacks update the user, the local records and listeners by broadcast. Progress is
 * kept in public static fields such as signEggGetState, eggNews and the result messages, so
 * backPelvodexCheck can show the right dialog when the user returns. A task must be constructed
 * before any static helper runs, since only the constructor creates the shared handler.
 */
package com.pelvodex.market.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.InstalledRecordsEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.factory.InstalledRecordsFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.DuiBaActivity;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 后台检测目标应用的连续运行时长，满足条件后请求服务器增加金蛋，操作完成后停止服务。
 */
public class MMYEggGetTaskAndroidL extends Thread {

    /**
     * Loop flag read by run() on the worker thread and cleared by close() from another thread;
     * volatile so the change is seen, and the loop ends within about one second's sleep.
     */
    public volatile boolean looper = true;

    /**
     * Command codes carried in Message.arg1 and dispatched by MyHandler.handleMessage; the dialog
     * itself travels in Message.obj.
     */
    private static final int SHOW_DIALOG = 1;
    private static final int DIS_DIALOG = 2;
    /**
     * Because run() sleeps one second per tick, each tick counts as one second here.
     * initConfiguration overwrites this value from preferences, and since it is static, the newest
     * instance's value is also what backPelvodexCheck reports.
     */
    private static int requestEggTime = 15; // 运行必须达到此秒数，才请求加蛋
    /**
     * Set once, on the first tick where the running-package query returns non-null; that tick only
     * arms the task.
     */
    private boolean isFirstRun = false;
    /**
     * Gates the egg request: set true on the arming tick and cleared by getEgg for states 1, 2 and
     * 3, so those states stop further requests from this thread.
     */
    private boolean isResetPelvodex = false;
    /**
     * True only while requestAddEggs runs synchronously; the request itself is posted to the
     * handler and runs after the finally block has cleared the flag.
     */
    private boolean isRequestAddEggs = false;
    private Context context = null;
    private PackageUtilApiEbi packageApi = null;
    private MMYSharedPreferences user = null;
    /**
     * Foreground ticks seen by this instance; reset to 0 whenever the target package is not on
     * top.
     */
    private int runTimes = 0; // 运行次数
    /**
     * Ticks counted after EggRequestManager confirmed the package eligible: set to 0 when that
     * check succeeds and incremented only while eggAppPackageName matches needCheckPkg. Leaving
     * the foreground does not reset it, but the next on-top tick re-runs the check and zeros it.
     */
    public static int eggrunTimes = 0;
    /**
     * Progress code shared with backPelvodexCheck: -1 not started, 0 eligibility found, 1 eggs
     * credited, 2 request in progress, 3 ended with a failure or refusal message.
     */
    public static int signEggGetState = -1;
    /**
     * Package confirmed eligible by the last check; null while the target is off top or after
     * backPelvodexCheck clears it.
     */
    public static String eggAppPackageName = null;
    public static String eggFailureMsg = null;
    public static CharSequence eggSuccessMsg = null;
    public static String eggExceptionLog = null;
    public static News eggNews = null;
    /**
     * Dialog state passed on for failures: 0 for network or exception errors (shown with the error
     * text and cancelable), 2 for a server or already-collected message, 3 for not logged in;
     * success dialogs use 1.
     */
    public static int eggFailureDialogState = 0;
    // dialog
    private static Dialog requestEggServerDialog = null;

    /**
     * Main-looper handler shared by all static helpers; each constructor replaces it, so it
     * follows the newest instance.
     */
    private static MyHandler handler = null;

    /**
     * Static, so constructing a new task changes the package that getEgg and any older running
     * thread check.
     */
    private static String needCheckPkg;

    /**
     * Resets the static progress fields so a new session starts at signEggGetState -1, but leaves
     * eggrunTimes, eggFailureMsg, eggExceptionLog and eggFailureDialogState as they were.
     */
    public MMYEggGetTaskAndroidL(Context context, String nCheckPkg) {
        this.context = context;
        handler = new MyHandler(context.getMainLooper());
        this.looper = true;
        this.user = MMYSharedPreferences.getMMYSharedPreferences(context);
        initConfiguration();
        this.packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);
        eggNews = null;
        signEggGetState = -1;
        eggAppPackageName = null;
        runTimes = 0;
        eggSuccessMsg = null;
        MMYEggGetTaskAndroidL.needCheckPkg = nCheckPkg;
    }

    /**
     * Only requests the stop; run() finishes its current tick, including the sleep, before the
     * loop test sees false.
     */
    public void close() {
        this.looper = false;
    }

    /**
     * Routes a dialog command through the shared handler so show and dismiss happen on the main
     * looper; needs a constructed instance, since handler is only assigned in the constructor.
     */
    private static void sendMessage(int state, Object obj) {
        Message message = handler.obtainMessage();
        message.arg1 = state;
        message.obj = obj;
        handler.sendMessage(message);
    }

    @Override
    public void run() {
        EggsLog.sys("开始检测activity栈 loopter:" + this.looper);
        // The loop also ends once MainFrameActivity.context is null, because getDialogContext
        // returns that value.
        while (this.looper && getDialogContext() != null) {
            try {
                // The arming tick zeros runTimes and is not counted itself; once isFirstRun is
                // set, later ticks fall through to the foreground check.
                if (packageApi.getFirstRunningPackageNameArrays(context) != null && !this.isFirstRun) {
                    EggsLog.sys("runTimes = 0 开始跑");
                    this.isResetPelvodex = true;
                    this.isFirstRun = true;
                    this.runTimes = 0;
                } else if (packageApi.isTopRunning(context, needCheckPkg)) {
                    this.runTimes++;
                    EggsLog.sys("runTimes = " + runTimes + " eggrunTimes =" + eggrunTimes + needCheckPkg);
                    // Once the package is confirmed eligible, later on-top ticks just count; until
                    // then the eligibility check repeats on every on-top tick until it returns a
                    // bundle.
                    if (eggAppPackageName != null && eggAppPackageName.equals(needCheckPkg)) {
                        eggrunTimes++;
                    } else {
                        Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, needCheckPkg);
                        if (bundle != null) {
                            eggNews = (News) bundle.getSerializable("bean");
                            eggAppPackageName = needCheckPkg;
                            signEggGetState = 0;
                            eggrunTimes = 0;
                        }
                    }
                } else {
                    // Forgetting the confirmed package keeps the request condition below from
                    // firing and makes the next on-top tick repeat the eligibility check.
                    eggAppPackageName = null;
                    this.runTimes = 0;
                }
                // Example with requestEggTime 15: after the arming tick, 15 ticks with the target
                // on top bring runTimes to 15 and trigger getEgg, provided the package is
                // confirmed, still on top, no request is running and isResetPelvodex is still set.
                if ((this.runTimes >= requestEggTime || eggrunTimes >= requestEggTime) && eggAppPackageName != null && packageApi.isTopRunning(context, eggAppPackageName)
                        && !this.isRequestAddEggs && this.isResetPelvodex) {
                    EggsLog.sys("达到请求金蛋的条件喽");
                    // In check-eggs task mode, records in preferences that a request for this
                    // package is pending; addEgg clears these keys on success.
                    if (MainFrameActivity.isOpenCheckEggsTask) {
                        MMYSharedPreferences mmySharedPreferences = MMYSharedPreferences.getMMYSharedPreferences(context);
                        mmySharedPreferences.putBoolean("isHavaNotFinishEggRequestTask", true).commit();
                        mmySharedPreferences.putString("pkgNameOfNotFinishEggRequestTask", eggAppPackageName).commit();
                    }
                    getEgg(getDialogContext());
                } else if (packageApi.isTopRunning(context, needCheckPkg) && this.runTimes > (requestEggTime * 2)) {
                    this.runTimes = 0;
                    EggsLog.sys("时间很久了  干掉服务");
                    context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
                }
                // The one-second sleep is what lets the tick counters be read as seconds.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                EggsLog.thro("金蛋线程异常", e);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initConfiguration() {
        // Read once at construction; MMYSharedPreferences.DEFAULT_REQUEST_EGGS_TIMES applies when
        // the key is absent.
        MMYEggGetTaskAndroidL.requestEggTime = user.getInt("request_eggs_times", MMYSharedPreferences.DEFAULT_REQUEST_EGGS_TIMES);
    }

    /**
     * Re-queries the egg state for needCheckPkg and branches on the bundle's state value; a null
     * bundle or state -1 stops the service. States 1 and 2 clear isResetPelvodex before requesting
     * so run() will not trigger again, while any other value changes nothing, so a later tick may
     * call this again.
     */
    private void getEgg(final Context context) {
        Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, needCheckPkg);
        if (bundle != null) {
            final int state = bundle.getInt("state", -1);
            final News news = (News) bundle.getSerializable("bean");
            EggsLog.sys("进入开始金蛋获取流程数据检查状态: state = " + state);
            if (state != -1) {
                switch (state) {
                    // State 1 is a check-in task: eggType 1 makes requestAddEggs take the job
                    // fields from news.getTag().
                    case 1: // 签到
                        this.isResetPelvodex = false;
                        EggsLog.sys("getEgg()", "签到获取金蛋 下载did : " + news.getGolden_eggs_did());
                        requestAddEggs(context, news, 1, 1);
                        break;
                    case 2: // 正常
                        this.isResetPelvodex = false;
                        EggsLog.sys("下载获取金蛋  下载did : " + news.getGolden_eggs_did());
                        requestAddEggs(context, news, 1);
                        break;
                    // Already collected: the service is stopped, and the notice is posted to the
                    // main looper with dialog state 2.
                    case 3: // 已经领取过
                        EggsLog.sys("getEgg", "已经获取过金蛋");
                        this.isResetPelvodex = false;
                        context.stopService(new Intent(context, MMYEggGetService.class));
                        // 如果请求服务器加蛋的dialog没消失，消失
                        if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
                            sendMessage(DIS_DIALOG, requestEggServerDialog);
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                eggFailureMsg = "该应用已经获取过金蛋";
                                signEggGetState = 3;
                                eggNews = news;
                                eggFailureDialogState = 2;
                                getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, null, false);
                            }
                        });
                        break;
                }
            } else {
                context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
            }
        } else {
            EggsLog.sys("进入开始金蛋获取流程数据检查状态: bundle = null,停止金蛋服务");
            context.stopService(new Intent(context, MMYEggGetService.class));
        }
    }

    /**
     * Passes eggType -1, which selects the download-reward request.
     */
    private void requestAddEggs(final Context context, final News news, final int number) {
        requestAddEggs(context, news, number, -1);
    }

    /**
     * @param context
     * @param news
     * @param number  剩余请求的次数
     * @param eggType 为 1 时按深度任务签到请求
     */
    private void requestAddEggs(final Context context, final News news, final int number, final int eggType) {
        // Marks the request as in progress so backPelvodexCheck shows the waiting dialog; the
        // paths below set 3 on failure, and addEgg sets 1 on success.
        signEggGetState = 2;
        EggsLog.sys("unmber = " + number + "------");
        // number counts remaining attempts: getEgg starts at 1 and each failure retries with
        // number - 1, so a negative value ends retrying by stopping the service and setting state
        // 3. Example: attempt 1 fails, attempt 0 fails, then -1 stops.
        if (number < 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
            context.stopService(new Intent(context, MMYEggGetService.class));
            signEggGetState = 3;
            return;
        } else if (number == 0) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }

        try {
            isRequestAddEggs = true;

            String[] keys = null;
            String[] values = null;
            String url = "";
            UserBean userBean = UserBean.getInstance(context);
            // Only user state "1" leads to a request; any other value is handled as not logged in,
            // and a null state throws into the catch block's retry path.
            if (userBean.getState().equals("1")) {
                if (eggType == 1) {
                    // A tag that is not an EggJobBean throws here and is handled by the catch
                    // block as a failed attempt.
                    EggJobBean eggJobBean = (EggJobBean) news.getTag();
                    keys = new String[]{"uid", "appid", "app_task_id", "task_type"};
                    values = new String[]{userBean.getUid(), eggJobBean.getApp_id(), eggJobBean.getJob_id(), String.valueOf(eggJobBean.getJob_checkType())};
                    url = "http://eggs.example/v19/getchecked.php";
                    EggsLog.sys("下载获取金蛋 请求参数 url = " + url);
                } else {
                    keys = new String[]{"did", "uid", "do"};
                    values = new String[]{news.getGolden_eggs_did(), userBean.getUid(),
                            "1"};
                    url = "http://eggs.example/v16/success.php";
                    EggsLog.sys("下载获取金蛋 请求参数 url = " + url + "  did = "
                            + news.getGolden_eggs_did() + " uid = " + userBean.getUid() + " do = 1");
                    // 如果请求服务器加蛋的dialog没消失，消失
                    if (requestEggServerDialog != null) {
                        sendMessage(DIS_DIALOG, requestEggServerDialog);
                    }
                    // For download rewards the record is marked state 1 and saved before the
                    // server answers.
                    news.setState(1);
                    DownloadRecordsFactry.createDownloadRecordsEbi(context).update(news);
                }
                // Copied into final locals so the posted Runnable can capture them; addEgg then
                // runs on the handler's main looper.
                final String[] requestKeys = keys;
                final String[] requestValues = values;
                final String requestUrl = url;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        addEgg(context, requestUrl,
                                requestKeys, requestValues, number, news, userBean);
                    }
                });
            } else {
                LogCat.d("MMYEggGetTask", "用户没有登录不送金蛋");
                // 如果请求服务器加蛋的dialog没消失，消失
                if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
                    sendMessage(DIS_DIALOG, requestEggServerDialog);
                }
                // The not-logged-in dialog appears one second later with dialog state 3, while
                // signEggGetState is set to 3 at once below so backPelvodexCheck sees the failure
                // right away.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eggFailureMsg = "亲，您还未登录呢，无法获取金蛋哦~";
                        signEggGetState = 3;
                        eggNews = news;
                        eggFailureDialogState = 3;
                        getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, null, false);
                    }
                }, 1000);
                signEggGetState = 3;
            }
        } catch (Exception e) {
            EggsLog.thro("requestAddEggs Exception", e);
            // 如果请求服务器加蛋的dialog没消失，消失
            if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
                sendMessage(DIS_DIALOG, requestEggServerDialog);
            }
            eggFailureMsg = "您的网络异常或服务器繁忙，获取金蛋失败，请稍后再试 ：）";
            signEggGetState = 3;
            eggNews = news;
            eggExceptionLog = e.getMessage();

            eggFailureDialogState = 0;
            getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, e.getMessage(), true);
            news.setEggState(4);
            saveEggState(news);

            EggsLog.sys("requestAddEggs --- 》 requestAddEggs");
            requestAddEggs(context, news, number - 1, eggType);
        } finally {
            EggsLog.sys("requestAddEggs Exception finally");
            // Also runs after the recursive retry returns, so the flag is false once the outermost
            // call ends.
            isRequestAddEggs = false;
        }
    }

    /**
     * 获取context
     *
     * @return
     */
    private Context getDialogContext() {
        Integer.valueOf(UiStackManager.getInstance().getCurrenTrack());
        // Both the run() loop and every result dialog depend on this static activity context being
        // set.
        return MainFrameActivity.context;
    }

    /**
     * 请求服务器加蛋，显示dialog
     *
     * @param news
     * @param str
     */
    private static void createRequestEggServerDialog(final Context context, final News news, final String str) {
        // Defaults isCancel to true, leaving the dialog cancelable.
        createRequestEggServerDialog(context, news, str, true);
    }

    /**
     * 请求服务器加蛋，显示dialog
     *
     * @param news
     * @param str
     */
    private static void createRequestEggServerDialog(final Context context, final News news, final String str, final boolean isCancel) {

        // Building the dialog is posted to the main looper because it inflates views; the show
        // itself is queued again through SHOW_DIALOG.
        handler.post(new Runnable() {

            @Override
            public void run() {
                showReqestEggServerDialog(context, news, str, isCancel);
            }
        });
    }

    private static void showReqestEggServerDialog(final Context context,
                                                  final News news, final String str, boolean isCancel) {
        // Saves the current news to both record stores before the dialog is shown.
        InstalledRecordsEbi installedRecordsApi = InstalledRecordsFactory
                .createInstallRecordsImpl(context);
        DownloadRecordsEbi downloadRecordsApi = DownloadRecordsFactry
                .createDownloadRecordsEbi(context);
        installedRecordsApi.update(news);
        downloadRecordsApi.update(news);
        MyDialogContentView myDialogContentView = new MyDialogContentView(
                context);
        myDialogContentView.setIconVisible(View.GONE);
        myDialogContentView.setTitle(R.string.pelvodex_dialog_title);
        LinearLayout dialogLinearLayout = (LinearLayout) LayoutInflater
                .from(context).inflate(
                        R.layout.dialog_golden_eggs_image_text_item, null);
        TextView showMessageTextView = (TextView) dialogLinearLayout
                .findViewById(R.id.show_message);
        // The message is rendered as HTML, so str may carry markup such as line breaks or colour.
        showMessageTextView.setText(Html.fromHtml(str));
        myDialogContentView.addView(dialogLinearLayout);
        // Only one server dialog is kept in the static field; an open one is dismissed before it
        // is replaced.
        if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
            requestEggServerDialog.dismiss();
        }
        requestEggServerDialog = MyDialogFactory.createMyAlertDialog(context,
                myDialogContentView);
        if (!isCancel) {
            requestEggServerDialog.setCancelable(false);
        }
        // Each click listener reads the static field when clicked, so it acts on whichever server
        // dialog is current at that moment.
        myDialogContentView.setNegativeButton("放弃", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(DIS_DIALOG, requestEggServerDialog);
                context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
            }
        });
        // Opens the prize-exchange activity, passing its page address and the colours for its
        // navigation bar and title as extras.
        myDialogContentView.setButton_2("兑换奖品", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(DIS_DIALOG, requestEggServerDialog);
                Intent mIntent = new Intent(context, DuiBaActivity.class);
                mIntent.putExtra("url", "http://eggs.example/v19/duiba/duiba_entry.php?");
                mIntent.putExtra("navColor", "#3A3949");
                mIntent.putExtra("titleColor", "#ffffff");
                context.startActivity(mIntent);
            }
        });
        // Retry closes the request activity by broadcast, relaunches the target app by package
        // name and runs the eligibility check again.
        myDialogContentView.setPositiveButton("重试获取", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendMessage(DIS_DIALOG, requestEggServerDialog);
                context.sendBroadcast(new Intent("pelvodex_close_request_add_eggs_activity"));
                PackageUtilApiEbiFactry.createPackageUtilApi(context).openAppByPackageName(
                        context, news.getPname());
                EggRequestManager.getInstance().checkEggsState(context, news.getPname());
            }
        });
        // Shown through the handler rather than directly, keeping show and dismiss on the same
        // message queue.
        sendMessage(SHOW_DIALOG, requestEggServerDialog);
    }

    /**
     * 请求服务器加蛋，根据结果显示dialog,修改本地缓存
     *
     * @param context
     * @param url        请求地址
     * @param keys       请求参数名
     * @param values     请求参数值
     * @param number     剩余请求的次数
     * @param news
     * @param userBean
     */
    private void addEgg(final Context context, String url, String[] keys,
                        String[] values, int number,
                        final News news, final UserBean userBean) {
        EggsLog.sys("---------- addEgg() ---------------");
        if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
            sendMessage(DIS_DIALOG, requestEggServerDialog);
        }
        EggHttpApiFactory.createEggHttpApi().request(context, url, keys, values, 2,
                new RequestHttpListenerAdapter() {
                    @Override
                    public <T> void onRequestEnd(T ret_info) {
                        // The response is expected as JSON with an integer status, where 1 means
                        // credited; invalid JSON or a missing field throws inside the try below
                        // and is passed to onRequestError.
                        String data = (String) ret_info;
                        LogCat.i("i", "请求服务器加金蛋结束" + data);
                        showDebugToast(context, data);
                        try {
                            final JSONObject json_obj = new JSONObject(data);
                            int state = json_obj.getInt("status");
                            if (state == 1) {
                                EggsLog.sys("state == 1 增加金蛋成功");
                                // useegg becomes the golden count and freezegg the silver count;
                                // egg is used only to build the success text.
                                int useegg = json_obj.getInt("useegg");
                                int freegg = json_obj.getInt("egg");
                                int freezegg = json_obj.getInt("freezegg");
                                userBean.setGolden_eggs(useegg);
                                userBean.setSilver_eggs(freezegg);
                                // Egg state 100 with record state 1 marks the reward as done, and
                                // saveEggState writes it to both record stores.
                                news.setEggState(100);
                                news.setState(1);
                                saveEggState(news);
                                UserBean.saveUserInfor(context, userBean);
                                context.sendBroadcast(new Intent("mmy_eggs_update_data"));

                                Intent top_banner_intent = new Intent(
                                        "mmy_refresh_top_banner");
                                top_banner_intent.putExtra("type",
                                        2);
                                top_banner_intent.putExtra("bean", userBean);
                                context.sendBroadcast(top_banner_intent);

                                // Clears the pending-request keys written by run() in check-eggs
                                // task mode.
                                if (MainFrameActivity.isOpenCheckEggsTask) {
                                    user.putBoolean("isHavaNotFinishEggRequestTask", false).commit();
                                    user.putString("titleOfNotFinishEggRequestTask", null).commit();
                                    user.putString("pkgNameOfNotFinishEggRequestTask", null).commit();
                                    EggsLog.sys("更改任务标识");
                                }

                                // 如果请求服务器加蛋的dialog没消失，消失
                                if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
                                    sendMessage(DIS_DIALOG, requestEggServerDialog);
                                }

                                // Set before the delayed dialog so backPelvodexCheck can already
                                // report success if the user comes back first.
                                signEggGetState = 1;
                                eggNews = news;
                                eggSuccessMsg = VersionManager.getCurrentEggDescribe(userBean, 2, freegg);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
                                        getGoldenEggsDialog(getDialogContext(), news, eggSuccessMsg, 1, null, false);
                                    }
                                }, 1000);

                            } else {
                                // A failed check-in task is only printed and its records stay as
                                // they are, but the delayed failure dialog below still appears.
                                if (news.getTag() != null && news.getTag() instanceof EggJobBean) {
                                    System.out.println("深度任务签到失败");
                                } else {
                                    EggsLog.sys("state == " + state + " 增加金蛋失败");
                                    // Status 2 still records egg state 100, as on success; any
                                    // other status records 4.
                                    if (state == 2) {
                                        news.setEggState(100);
                                    } else {
                                        news.setEggState(4);
                                    }
                                    saveEggState(news);
                                    // 如果请求服务器加蛋的dialog没消失，消失
                                    if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
                                        sendMessage(DIS_DIALOG, requestEggServerDialog);
                                    }
                                    context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                                }
                            }

                            // For each non-1 status, one second later the service is stopped and
                            // the server's message field is shown with dialog state 2; a missing
                            // message throws and is only logged.
                            if (state != 1) MMYEggGetTaskAndroidL.handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
                                        EggsLog.sys("服务器返回的提示信息：" + json_obj.getString("message"));
                                        eggFailureMsg = json_obj.getString("message");
                                        signEggGetState = 3;
                                        eggNews = news;
                                        eggFailureDialogState = 2;
                                        getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, null, false);
                                    } catch (Exception e) {
                                        EggsLog.thro(
                                                "服务器返回的提示信息  Exception ", e);
                                    }
                                }
                            }, 1000);
                        } catch (Exception e) {
                            System.out.println(">>>.. onRequestError");
                            // Parse errors go through the same error path, which can start a
                            // retry.
                            onRequestError(e);
                        }
                        super.onRequestEnd(ret_info);
                    }

                    @Override
                    public void onRequestError(Throwable t) {
                        LogCat.e("MMYEggGetTask", t);
                        final String error = t.getMessage();
                        EggsLog.sys("addEgg onRequestError ---> requestAddEggs");
                        // Check-in tasks are never retried here; other rewards get egg state 4 and
                        // a new attempt with number - 1, ending in the stop path once the count
                        // goes negative.
                        if (news.getTag() == null || !(news.getTag() instanceof EggJobBean)) {
                            news.setEggState(4);
                            saveEggState(news);
                            requestAddEggs(context, news, number - 1);
                        }
                        // 如果请求服务器加蛋的dialog没消失，消失
                        if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
                            sendMessage(DIS_DIALOG, requestEggServerDialog);
                        }

                        final StringBuilder sb = new StringBuilder();
                        sb.append("onRequestError:");
                        sb.append(error);
                        // The failure dialog with the error text appears one second later, even
                        // when a retry was started above.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eggFailureMsg = "服务器繁忙，获取金蛋失败，请稍后再试 。";
                                signEggGetState = 3;
                                eggFailureDialogState = 0;
                                eggNews = news;
                                eggExceptionLog = sb.toString();
                                getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, eggExceptionLog, true);
                            }
                        }, 1000);
                        super.onRequestError(t);
                    }
                });
    }

    /**
     * Upserts the news into the installed records by package name, but for download records only
     * updates the first match's egg state and state, inserting nothing. Uses the thread's own
     * context, not a caller's.
     */
    private void saveEggState(News news) {
        InstalledRecordsEbi installedRecordsApi = InstalledRecordsFactory
                .createInstallRecordsImpl(context);
        List<News> tempList = installedRecordsApi.queryByPackageNameAndCode(
                news.getPname(), null);
        if (tempList != null && tempList.size() > 0) {
            installedRecordsApi.update(news);
        } else {
            installedRecordsApi.insert(news);
        }
        DownloadRecordsEbi downloadRecordsApi = DownloadRecordsFactry
                .createDownloadRecordsEbi(context);
        tempList = downloadRecordsApi.queryByPackageNameAndCode(
                news.getPname(), null);
        if (tempList != null && tempList.size() > 0) {
            News targetNews = tempList.get(0);
            targetNews.setEggState(news.getEggState());
            targetNews.setState(news.getState());
            downloadRecordsApi.update(targetNews);
        }
    }


    /**
     * 显示dialog
     */
    private static void getGoldenEggsDialog(boolean isDelay, final Context context, final News news, final CharSequence message, final int state, final String errorString, final boolean cancelable) {
        // Both branches show the result through EggRequestManager after one second on a fresh
        // main-looper handler; with isDelay false the current server dialog is first dismissed
        // directly.
        if (isDelay) {
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EggRequestManager.getInstance().showRequestDialog(context, news, message, state, errorString, cancelable);
                }
            }, 1000);
        } else {
            // 如果请求服务器加蛋的dialog没消失，消失
            if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
                requestEggServerDialog.dismiss();// 关闭dialog
            }
            new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EggRequestManager.getInstance().showRequestDialog(context, news, message, state, errorString, cancelable);
                }
            }, 1000);
        }
    }

    /**
     * 显示dialog
     */
    private static void getGoldenEggsDialog(final Context context, final News news, final CharSequence message, final int state, final String errorString, final boolean cancelable) {
        // Uses isDelay false, so any open server dialog is closed before the one-second wait.
        getGoldenEggsDialog(false, context, news, message, state, errorString, cancelable);
    }

    /**
     * 写入日志
     *
     * @param e
     */
    public void L(Throwable e) {
        // Logs the throwable under this class's name; MyHandler uses it when a dialog show or
        // dismiss throws.
        LogCat.e(this.getClass().toString(), e);
    }

    /**
     * 返回本应用时，判断当前需要检测的包名，如果当前有等待获取蛋的包名，那么检查包名，成功 显示对话框。 失败显示对话框
     *  @param context
     */
    public static void backPelvodexCheck(Context context) {

        // Without a confirmed package there is nothing to report, so the service stops and the
        // method returns without clearing the other fields.
        if (eggAppPackageName == null || eggAppPackageName.equals("")) {
            context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
            return;
        }
        // A finished request (state 1 or 3 with its message) is reported again on return, with
        // isDelay true so an open server dialog is not dismissed first.
        if (eggNews != null && signEggGetState == 1 && eggSuccessMsg != null) {
            getGoldenEggsDialog(true, context, eggNews, eggSuccessMsg, 1, null, false);
        } else if (eggNews != null && signEggGetState == 3
                && eggFailureMsg != null) {
            getGoldenEggsDialog(true, context, eggNews, eggFailureMsg, eggFailureDialogState, eggExceptionLog, false);
        } else {
            // Without a stored result the state is checked again; a null bundle stops the service
            // and returns before the cleanup below.
            Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, eggAppPackageName);// 检查蛋领是否正常
            if (bundle == null) {
                context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
                return;
            }
            eggNews = (News) bundle.getSerializable("bean");
            // States -1 and 0 mean no request was made, so the text explains the shortfall from
            // eggrunTimes. Example with requestEggTime 15 and eggrunTimes 6: it reports 6 seconds
            // done and 9 missing.
            if (eggNews != null && (signEggGetState == -1 || signEggGetState == 0)) {
                String errStr;
                if (eggrunTimes == 0) {
                    errStr = "亲，尚未发现你已经运行，未满足" + (requestEggTime) + "秒，" + "本次" + eggNews.getTitle() + "未赠送金蛋。 请重试。";
                } else if (eggrunTimes >= requestEggTime) {
                    errStr = "亲，体验期间，请不要切换其他程序，未满足 [连续体验 " + requestEggTime + "秒 ]，本次运行" + eggNews.getTitle() + "未赠送金蛋。 请重试。";
                } else {
                    errStr = "亲，已经操作了" + MMYEggGetTaskAndroidL.eggrunTimes + "秒,还差" + (requestEggTime - MMYEggGetTaskAndroidL.eggrunTimes) + "秒，未满足" + requestEggTime + "秒，本次运行" + eggNews.getTitle() + "未赠送金蛋。 请重试。";
                }
                // Passing false makes this dialog non-cancelable.
                createRequestEggServerDialog(context, eggNews, errStr, false);
            } else if (eggNews != null && signEggGetState == 2) {
                // State 2 means the server request is still running, so a cancelable waiting
                // dialog is shown.
                createRequestEggServerDialog(context, eggNews, "正在连接服务器获取金蛋，可能持续数秒，请耐心等待...");
            }
        }
        // 清理数据
        eggAppPackageName = null;
        // Cleared so the same result is not shown twice; eggNews and signEggGetState are kept.
        eggSuccessMsg = null;
        eggFailureMsg = null;
        eggExceptionLog = null;
    }

    /**
     * Shows the raw server response as a toast, posted to the main looper, only while
     * LogCat.isLoggable is set.
     */
    private void showDebugToast(final Context context, final String message) {
        if (LogCat.isLoggable) {
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }


    /**
     * Runs on the looper given to its constructor, here the context's main looper; arg1 selects
     * the command, and obj must be a Dialog or the message is ignored.
     */
    private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case DIS_DIALOG:
                    if (msg.obj != null && msg.obj instanceof Dialog) {
                        Dialog dialog = (Dialog) msg.obj;
                        // Dismiss is skipped when the dialog has no context, and any exception
                        // from dismiss or show is logged through L instead of being thrown.
                        if (dialog.getContext() != null) {
                            try {
                                dialog.dismiss();
                            } catch (Exception e) {
                                L(e);
                            }
                        }
                    }
                    break;
                case SHOW_DIALOG:
                    if (msg.obj != null && msg.obj instanceof Dialog) {
                        Dialog dialog = (Dialog) msg.obj;
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            L(e);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

}
