/*
 * Runs a background thread that reads the foreground package once per second and counts how long
 * the same package stays on top. Once a count reaches the configured number of seconds, it asks
 * EggRequestManager for that package's egg state and posts a server request to award golden eggs.
 * Static fields (eggState, eggBean, pendingPackageName, waitedSeconds and the success and failure
 * texts) carry progress between the polling loop, the request callbacks and dispatchEgg, which
 * replays a stored result or timing message. Dialog show and dismiss go through sendDialogMessage
 * to a handler on the main looper, and results are posted with a one-second delay. The constructor
 * creates that handler, so it must run before any static helper that posts to dialogHandler.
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

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.api.EmptyResultCallback;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.bussiness.factory.InstallRecordFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.TaskInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

import org.json.JSONObject;

import java.util.List;

public class EggGetTask extends Thread {
    /**
     * Foreground package read on each tick of run(); showEggResult only shows a dialog on its
     * non-delayed path when this equals the app's own package.
     */
    public static String currentPackageName = null;
    /**
     * Loop flag for run(), cleared by stop(); it is checked once per tick, so the thread can keep
     * working for up to one second after stop().
     */
    public boolean running = true;
    /**
     * Threshold in seconds. The constructor overwrites the initial 15 with the
     * "request_eggs_times" preference, which defaults to 30. It is static so that dispatchEgg's
     * messages quote the same number.
     */
    private static int eggRequestTimes = 15;

    /**
     * Single shared dialog. Each new dialog from showGetEggDialog dismisses the one stored here
     * first.
     */
    static Dialog eggDialog = null;
    /**
     * Created by the constructor on the main looper; stays null until an instance exists.
     */
    static DialogHandler dialogHandler = null;

    public static NewsItem eggBean = null;

    /**
     * 0 表示正在计时  1 表示已经成功获取 2 表示正在获取 3 表示已结束（失败或已获取过）
     */
    public static int eggState = -1;
    /**
     * Package whose timing has started. run() sets it on the second consecutive tick in an app
     * that checkEggsState returns a bundle for, and dispatchEgg clears it after handling it.
     */
    public static String pendingPackageName = null;
    /**
     * Counts ticks only while pendingPackageName stays on top. Switching apps does not reset it,
     * unlike runTimes.
     */
    public static int waitedSeconds = 0;
    /**
     * Text of the last success, replayed by dispatchEgg when eggState is 1.
     */
    public static CharSequence eggMessage = null;
    /**
     * failMessage, failReason and failState describe the last failure so dispatchEgg can replay it
     * when eggState is 3.
     */
    public static String failMessage = null;
    public static String failReason = null;
    public static int failState = 0;

    /**
     * Package seen on the previous tick, used to tell whether the same app is still in front.
     */
    private String lastPackageName = null;
    /**
     * Set on the first non-empty package reading and not reset here, so the arming branch in run()
     * fires once per task instance.
     */
    private boolean started = false;
    /**
     * Must be true for run() to call checkEggState. checkEggState clears it for states 1, 2 and 3,
     * but not for -1 or unknown states.
     */
    private boolean checkPending = false;
    /**
     * True only while the try block of requestAddEggs runs, which keeps run() from starting
     * another check during that call.
     */
    private boolean requesting = false;
    private Context context = null;
    private CacheManager topPackageService = null;
    PreferenceStore config = null;
    /**
     * Consecutive ticks with an unchanged foreground package; any change resets it to 0.
     */
    private int runTimes = 0;

    public EggGetTask(Context context) {
        this.context = context;
        // Binding to the main looper lets dialog work posted from this thread run on the UI
        // thread.
        dialogHandler = new DialogHandler(context.getMainLooper());
        this.running = true;
        config = PreferenceStore.getInstance(context);
        // Must follow the assignment of config above, because loadRequestTimes reads from it.
        loadRequestTimes();
        topPackageService = CacheProviderFactory.create(context);
        // Resets the shared static state so leftovers from an earlier task are not replayed by
        // dispatchEgg.
        eggBean = null;
        eggState = -1;
        pendingPackageName = null;
        runTimes = 0;
        eggMessage = null;
    }

    /**
     * 每次进入金蛋服务时，如果有未完成的金蛋任务，则重新弹出提示框
     */
    public static void dispatchEgg(final Context context) {
        // An empty or null pending package means nothing is in progress, so the else branch stops
        // the service.
        if (pendingPackageName != null && !pendingPackageName.equals("")) {
            // eggState 1 with a stored message is a finished success. It is re-shown through the
            // delayed path, which does not check the foreground package.
            if (eggBean != null && (eggState == 1) && eggMessage != null) {
                showEggResult(true, context, eggBean, eggMessage, 1, null, false);
            } else if (eggBean != null && (eggState == 3) && failMessage != null) {
                showEggResult(true, context, eggBean, failMessage, failState, failReason, false);
            } else {
                // No stored result yet, so the state is queried again; a null bundle means no egg
                // task exists for the package, and the service is stopped.
                Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, pendingPackageName);
                if (bundle == null) {
                    context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
                    return;
                }
                eggBean = (NewsItem) bundle.getSerializable("bean");
                // Timing case: either timing never began (-1) with a known bean, or it began (0)
                // but no request was made.
                if ((eggBean != null && eggState == -1) || (eggState == 0)) {
                    String message = "";
                    // Example with a threshold of 30: if waitedSeconds is 12, leftSeconds is 18
                    // and the text reports 12 seconds done and 18 missing. With 0, the app was
                    // never seen running; with 30 or more, the time was met but the user switched
                    // away.
                    if (waitedSeconds == 0) {
                        message = "亲，尚未发现你已经运行，未满足" + eggRequestTimes + "秒，本次" + eggBean.getTitle() + "未赠送金蛋。 请重试。";
                    } else if (waitedSeconds >= eggRequestTimes) {
                        message = "亲，体验期间，请不要切换其他程序，未满足 [连续体验 " + eggRequestTimes + "秒 ]，本次运行" + eggBean.getTitle() + "未赠送金蛋。 请重试。";
                    } else {
                        int leftSeconds = eggRequestTimes - waitedSeconds;
                        message = "亲，已经操作了" + waitedSeconds + "秒,还差" + leftSeconds + "秒，未满足" + eggRequestTimes + "秒，本次运行" + eggBean.getTitle() + "未赠送金蛋。 请重试。";
                    }
                    postEggDialog(context, eggBean, message, false);
                } else if (eggBean != null && eggState == 2) {
                    String message = "正在连接服务器获取金蛋，可能持续数秒，请耐心等待...";
                    showEggMessage(context, eggBean, message);
                }
            }
            // Clears the pending package and texts so the same result is not shown twice. eggBean
            // and eggState are kept.
            pendingPackageName = null;
            eggMessage = null;
            failMessage = null;
            failReason = null;
        } else {
            context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
        }
    }

    /**
     * 请求服务器
     * 防止网络异常或者其他意外情况
     *
     * @param context context
     * @param bean    item
     * @param unmber  剩余重试次数
     * @param type    type
     */
    private void requestAddEggs(final Context context, final NewsItem bean, final int unmber,
                                final int type) {
        // Marks the request as in progress before any branch, so dispatchEgg shows the waiting
        // text meanwhile.
        eggState = 2;
        EggDebugLog.log("unmber = " + unmber + "------");
        // unmber counts remaining retries: each failed attempt calls again with one less, and a
        // negative value ends the chain in the else branch.
        if (unmber >= 0) {
            if (unmber == 0)
                dialogHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            try {
                requesting = true;
                UserInfo u = UserInfo.getInstance(context);
                // Only a user whose state is "1" is rewarded. Type TYPE_ACTIVE_GOLDEN_EGGS takes
                // the check-in request; any other type, such as -1 from addEgg2, reports a
                // download.
                if (u.getState().equals("1")) {
                    if (type == TYPE_ACTIVE_GOLDEN_EGGS) {
                        requestCheckedEgg(context, bean, u, unmber);
                    } else {
                        reportEggSuccess(context, bean, u, unmber);
                    }
                } else {
                    FileLogger.debug("MMYEggGetTask", "用户没有登录不送金蛋");
                    if (eggDialog != null && eggDialog.isShowing()) {
                        sendDialogMessage(DISMISSDIALOG, eggDialog);
                    }
                    // The not-logged-in result is recorded and shown one second after the dismiss
                    // message, so the new result appears after the old dialog closes.
                    dialogHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            failMessage = "您没有登录，不能获取金蛋";
                            failState = GoldenEggText.TYPE_NOLOGIN;
                            eggState = 3;
                            eggBean = bean;
                            showEggResultNow(getTopContext(), bean, failMessage, failState, null, true);
                        }
                    }, 1000);
                    // Set at once as well as in the delayed runnable, so the loop and dispatchEgg
                    // see the ended state immediately.
                    eggState = 3;
                }
            } catch (Exception e) {
                EggDebugLog.logException("requestAddEggs Exception", e);
                if (eggDialog != null && eggDialog.isShowing()) {
                    sendDialogMessage(DISMISSDIALOG, eggDialog);
                }
                failMessage = "您的网络异常或服务器繁忙，获取金蛋失败，请稍后再试 ：）";
                eggState = 3;
                eggBean = bean;
                failReason = e.getMessage();
                failState = 0;
                showEggResultNow(getTopContext(), bean, failMessage, failState, e.getMessage(), true);
                // Eggs state 4 is saved to both record stores before the retry. Example:
                // checkEggState starts with 1, a failure retries with 0, and another failure
                // reaches -1, which stops the service.
                bean.setEggsState(4);
                syncEggData(bean);
                EggDebugLog.log("requestAddEggs --- 》 requestAddEggs");
                addEgg2(context, bean, unmber - 1);
            } finally {
                EggDebugLog.log("requestAddEggs Exception finally");
                // Runs after any nested retry returns, so requesting is false once the outermost
                // call ends.
                requesting = false;
            }

        } else {
            dialogHandler.post(new Runnable() {
                @Override
                public void run() {
                }
            });
            context.stopService(new Intent(context, MMYEggGetService.class));
            eggState = 3;
        }
    }

    /**
     * 下载任务完成后向服务器请求加金蛋
     */
    private void reportEggSuccess(Context context, final NewsItem bean, final UserInfo u, final int unmber) {
        // Form fields did, uid and do=1, matched by position with the values array.
        String[] names = new String[]{"did", "uid", "do"};
        String[] values = new String[]{bean.getGoldenEggsDid(), u.getUid(), "1"};
        final String url = "http://eggserver.example/v16/success.php";
        EggDebugLog.log("下载获取金蛋 请求参数 url = " + url + "  did = " + bean.getGoldenEggsDid() + " uid = " + u.getUid() + " do = 1");
        if (eggDialog != null) {
            sendDialogMessage(DISMISSDIALOG, eggDialog);
        }
        // The bean is marked state 1 and stored in the download records before the request task is
        // posted.
        bean.setState(1);
        AppDao downloadDao = DownloadRecordFactory.create(context);
        downloadDao.insert(bean);
        // The request runs as an EggRequestTask on the main handler; it receives this task, the
        // retry count and the user so it can carry on the flow.
        dialogHandler.post(new EggRequestTask(this, context, url, names, values, unmber, bean, u));
    }

    /**
     * 显示文字提示框
     */
    private static void showEggMessage(Context context, final NewsItem bean, String message) {
        postEggDialog(context, bean, message, true);
    }

    /**
     * 用于测试调试的，获得服务器端反馈的信息
     */

    final void showDebugToast(Context context, String string) {
        // Only runs when FileLogger.enabled is set; the toast is posted to the main thread through
        // a new handler.
        if (FileLogger.enabled) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new ShowToastTask(this, context, string));
        }
    }

    /**
     * 加金蛋的方法
     */
    private void addEgg2(final Context context, final NewsItem bean, int count) {
        // Type -1 is not TYPE_ACTIVE_GOLDEN_EGGS, so requestAddEggs takes the download-report
        // path.
        requestAddEggs(context, bean, count, -1);
    }

    /**
     * 执行post请求
     */
    private void postEggRequest(final Context context, final String url, String[] names, String[] values,
                                final int unmber, final NewsItem bean, final UserInfo u) {
        EggDebugLog.log("---------- addEgg() ---------------");
        if (eggDialog != null && eggDialog.isShowing()) {
            sendDialogMessage(DISMISSDIALOG, eggDialog);
        }
        // Result handling: the server's "status" field decides the outcome; success updates the
        // user and the bean, and failures are handled according to whether the bean is a TaskInfo
        // task.
        EggRequestFactory.create().postRequest(context, url, names, values, 2, new EmptyResultCallback() {

            @Override
            public <T> void onSuccess(T message) {
                final String result = (String) message;
                FileLogger.info("i", "请求服务器加金蛋结束" + result);
                showDebugToast(context, result);
                try {
                    final JSONObject json = new JSONObject(result);
                    final int state = json.getInt("status");
                    // Status 1 is success: the usable egg count goes into the user's egg field,
                    // freezegg is stored through setLoginCount, and the bean gets eggs state 100
                    // and state 1.
                    if (state == 1) {
                        EggDebugLog.log("state == 1 增加金蛋成功");
                        final int useegg = json.getInt("useegg");
                        // 金蛋数量
                        int egg = json.getInt("egg");
                        // 冻结金蛋
                        int freezegg = json.getInt("freezegg");
                        u.setEgg(useegg);
                        u.setLoginCount(freezegg);
                        bean.setEggsState(100);
                        bean.setState(1);
                        syncEggData(bean);
                        UserInfo.saveToStore(context, u);
                        // 通知金蛋模块更新界面
                        context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                        Intent intent = new Intent("mmy_refresh_top_banner");
                        intent.putExtra("type", 2);
                        intent.putExtra("bean", u);
                        context.sendBroadcast(intent);
                        // Clears the unfinished-task markers that run() writes when the trigger
                        // fires during a first launch.
                        if (MainFrameActivity.isFirstLaunch) {
                            // 清除未完成任务的标记
                            config.putBoolean2("isHavaNotFinishEggRequestTask", false).commit2();
                            config.putString("titleOfNotFinishEggRequestTask", null).commit2();
                            config.putString("pkgNameOfNotFinishEggRequestTask", null).commit2();
                            EggDebugLog.log("更改任务标识");
                        }
                        if (eggDialog != null && eggDialog.isShowing()) {
                            sendDialogMessage(DISMISSDIALOG, eggDialog);
                        }
                        // The success is stored in the static fields before the delayed display,
                        // so dispatchEgg can replay it if the app is not in front.
                        eggState = 1;
                        eggBean = bean;
                        eggMessage = GoldenEggText.getTipTextForType(u, 2, egg);
                        dialogHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
                                showEggResultNow(getTopContext(), bean, eggMessage, 1, null, false);
                            }
                        }, 1000);
                    } else {
                        // Tasks tagged with TaskInfo keep their local state; their server text is
                        // shown by the delayed runnable below.
                        if (bean.getTag() != null && bean.getTag() instanceof TaskInfo) {
                            System.out.println("深度任务签到失败");
                        } else {
                            EggDebugLog.log("state == " + state + " 增加金蛋失败");
                            // Status 2 is saved as eggs state 100 like a success, and any other
                            // failing status as 4.
                            if (state == 2) {
                                bean.setEggsState(100);
                            } else {
                                bean.setEggsState(4);
                            }
                            syncEggData(bean);
                            if (eggDialog != null && eggDialog.isShowing()) {
                                sendDialogMessage(DISMISSDIALOG, eggDialog);
                            }
                            context.sendBroadcast(new Intent("mmy_eggs_update_data"));
                        }
                    }
                    // Runs for every status, but only TaskInfo-tagged beans display the server's
                    // "focustext", with the status as the dialog state.
                    dialogHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // 深度任务直接显示服务器返回的结果
                            if (bean.getTag() != null && bean.getTag() instanceof TaskInfo) {
                                showEggResultNow(getTopContext(), bean, json.optString("focustext"), state, null, true);
                            }
                        }
                    }, 1000);
                } catch (Exception err) {
                    System.out.println(">>>.. onRequestError");
                    // A parse error or missing field is handled as a request error, which also
                    // triggers a retry for non-task beans.
                    onError(err);
                }
                super.onSuccess(result);
            }

            @Override
            public void onError(Throwable error) {
                FileLogger.error("MMYEggGetTask", error);
                String message = error.getMessage();
                EggDebugLog.log("addEgg onRequestError ---> requestAddEggs");
                // Only non-task beans are marked 4 and retried with one fewer attempt; task beans
                // are not retried.
                if (bean.getTag() == null || !(bean.getTag() instanceof TaskInfo)) {
                    bean.setEggsState(4);
                    syncEggData(bean);
                    addEgg2(context, bean, unmber - 1);
                }
                if (eggDialog != null && eggDialog.isShowing()) {
                    sendDialogMessage(DISMISSDIALOG, eggDialog);
                }
                final String msg = message;
                dialogHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        failMessage = msg;
                        failState = 0;
                        // needShowTask is true whenever the bean carries any tag.
                        showEggResultNow(getTopContext(), bean, failMessage, failState, msg, bean.getTag() != null);
                    }
                }, 1000);
                super.onError(error);
            }
        });
    }

    /**
     * 同步更新数据
     */

    private void syncEggData(NewsItem mbrBean) {
        // An install record that already exists for the package goes through insert; otherwise
        // insertAll with a one-element array adds it.
        AppItemDao fooddbHelper = InstallRecordFactory.create(context);
        List<NewsItem> list = fooddbHelper.query(mbrBean.getPname(), null);
        if (list != null && list.size() > 0) {
            fooddbHelper.insert(mbrBean);
        } else {
            fooddbHelper.insertAll(new NewsItem[]{mbrBean});
        }
        // Only the first download record for the package is updated, copying the bean's eggs state
        // and state.
        AppDao downloadDao = DownloadRecordFactory.create(context);
        List<NewsItem> tdList = downloadDao.query(mbrBean.getPname(), null);
        if (tdList != null && tdList.size() > 0) {
            NewsItem tdBean = tdList.get(0);
            tdBean.setEggsState(mbrBean.getEggsState());
            tdBean.setState(mbrBean.getState());
            downloadDao.insert(tdBean);
        }
    }

    private static void showEggResult(boolean delay, final Context context, final NewsItem bean,
                                      final CharSequence message, final int state, final String stateMessage,
                                      final boolean needShowTask) {
        // The delayed path shows the result after one second without checking which app is in
        // front.
        if (delay) {
            Handler handler = new Handler(context.getMainLooper());
            handler.postDelayed(new ShowEggDialogTask(context, bean, message, state, stateMessage, needShowTask), 1000);
        } else {
            // 仅当本应用位于前台时弹出提示框
            if (currentPackageName != null && currentPackageName.equals(MainFrameActivity.appContext.getPackageName())) {
                if (eggDialog != null && eggDialog.isShowing()) {
                    eggDialog.dismiss();
                }
                Handler handler = new Handler(context.getMainLooper());
                handler.postDelayed(new ShowEggAlertTask(context, bean, message, state, stateMessage, needShowTask), 1000);
            }
        }
    }

    /**
     * Action codes travel in Message.arg1, not in what.
     */
    private static final int SHOWDIALOG = 1;
    private static final int DISMISSDIALOG = 2;

    /**
     * The dialog travels in obj; DialogHandler ignores anything that is not a Dialog.
     */
    static void sendDialogMessage(int what, Object dialog) {
        Message msg = dialogHandler.obtainMessage();
        msg.arg1 = what;
        msg.obj = dialog;
        dialogHandler.sendMessage(msg);
    }

    /**
     * 检查金蛋的
     */
    private void checkEggState(final Context context) {
        // Bundle states: -1 stops the service, 1 starts a check-in request, 2 starts a download
        // reward request, and 3 means eggs were already given. Other values do nothing and leave
        // checkPending set.
        Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, currentPackageName);
        if (bundle != null) {
            final int state = bundle.getInt("state", -1);
            final NewsItem bean = (NewsItem) bundle.getSerializable("bean");
            EggDebugLog.log("进入开始金蛋获取流程数据检查状态: state = " + state);
            switch (state) {
                case -1:
                    context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
                    break;
                case 1:
                    checkPending = false;
                    EggDebugLog.logPair("getEgg()", "签到获取金蛋 下载did : " + bean.getGoldenEggsDid());
                    // A count of 1 allows one retry at 0 before the chain stops at -1.
                    requestAddEggs(context, bean, 1, TYPE_ACTIVE_GOLDEN_EGGS);
                    break;
                case 2:
                    checkPending = false;
                    EggDebugLog.log("下载获取金蛋  下载did : " + bean.getGoldenEggsDid());
                    addEgg2(context, bean, 1);
                    break;
                case 3:
                    EggDebugLog.logPair("getEgg", "已经获取过金蛋");
                    checkPending = false;
                    // The service is stopped before the "already got eggs" result is posted, and
                    // the result is stored with failState 2 for replay.
                    context.stopService(new Intent(context, MMYEggGetService.class));
                    if (eggDialog != null && eggDialog.isShowing()) {
                        sendDialogMessage(DISMISSDIALOG, eggDialog);
                    }
                    dialogHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            failMessage = "该应用已经获取过金蛋";
                            eggState = 3;
                            eggBean = bean;
                            failState = 2;
                            showEggResultNow(getTopContext(), bean, failMessage, failState, null, false);
                        }
                    });
                    break;
                default:
                    break;
            }
        } else {
            // A null bundle means no egg task matches the foreground package.
            EggDebugLog.log("进入开始金蛋获取流程数据检查状态: bundle = null,停止金蛋服务");
            context.stopService(new Intent(context, MMYEggGetService.class));
        }
    }

    private static final int TYPE_ACTIVE_GOLDEN_EGGS = 1;

    /**
     * 请求签到类任务的金蛋
     *
     * @param context context
     * @param bean    需要检查的数据源
     */

    private void requestCheckedEgg(Context context, final NewsItem bean, final UserInfo u,
                                   final int unmber) {
        // The check-in form fields are filled by position from the bean's TaskInfo tag: task name,
        // URL and retry count.
        String[] names = new String[]{"uid", "appid", "app_task_id", "task_type"};
        TaskInfo taskBean = (TaskInfo) bean.getTag();
        String[] values = new String[]{u.getUid(), taskBean.getTaskName(), taskBean.getUrl(),
                String.valueOf(taskBean.getRetryCount())};
        EggDebugLog.log("下载获取金蛋 请求参数 url = http://eggserver.example/v19/getchecked.php");
        // The request itself is made by CheckedEggRequestTask on the main handler.
        dialogHandler.post(new CheckedEggRequestTask(this, context, names, values, unmber, bean, u));
    }

    /**
     * Non-delayed variant: it shows only when this app is in front.
     */
    static void showEggResultNow(Context context, NewsItem bean, CharSequence message, int state, String stateMessage, boolean needShowTask) {
        showEggResult(false, context, bean, message, state, stateMessage, needShowTask);
    }

    private static void postEggDialog(final Context context, final NewsItem bean, final String message, final boolean isRestrictedVisibility) {
        // Dialog creation is deferred to the main looper through DeferredCallTask.
        dialogHandler.post(new DeferredCallTask(context, bean, message, isRestrictedVisibility));
    }

    /**
     * 显示收获金蛋窗口
     */
    static void showGetEggDialog(final Context context, final NewsItem bean, String message, boolean isRestrictedVisibility) {
        // Stores the bean in both the install and download records before building the dialog.
        AppItemDao fooddbHelper = InstallRecordFactory.create(context);
        AppDao downloadDao = DownloadRecordFactory.create(context);
        fooddbHelper.insert(bean);
        downloadDao.insert(bean);

        MyDialogContentView contentView = new MyDialogContentView(context);
        contentView.setIconVisible(View.GONE);
        contentView.setTitle(R.string.pelvodex_dialog_title);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_golden_eggs_image_text_item, null);
        TextView tx = (TextView) layout.findViewById(R.id.show_message);
        // The message is rendered as HTML, so markup in it becomes styled text.
        tx.setText(Html.fromHtml(message));
        contentView.addView(layout);
        if (eggDialog != null && eggDialog.isShowing()) {
            eggDialog.dismiss();
        }
        eggDialog = DialogUtil.createContentDialog(context, contentView);
        // With isRestrictedVisibility false the dialog cannot be dismissed with the back key; the
        // waiting message passes true and stays cancelable.
        if (!isRestrictedVisibility) {
            eggDialog.setCancelable(false);
        }
        contentView.setNegativeButton("放弃", new StopServiceClickListener(context));
        contentView.setButton_2("兑换奖品", new OpenExchangePriceClickListener(context));
        // Retry dismisses the dialog, broadcasts a close request, clears the cached key for the
        // package and asks for its egg state again; the returned bundle is not used here.
        contentView.setPositiveButton("重试获取", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendDialogMessage(DISMISSDIALOG, eggDialog);
                context.sendBroadcast(new Intent("pelvodex_close_request_add_eggs_activity"));
                CacheProviderFactory.create(context).clearKey(context, bean.getPname());
                EggRequestManager.getInstance().checkEggsState(context, bean.getPname());
            }
        });
        // Shown through the handler so it happens on the main thread.
        sendDialogMessage(SHOWDIALOG, eggDialog);
    }

    /***
     * 加载设置的请求金蛋所需秒数
     */
    private void loadRequestTimes() {
        // Falls back to 30 seconds when the preference is absent.
        eggRequestTimes = config.getInt("request_eggs_times", 30);
    }

    final Context getTopContext() {
        // Integer.valueOf throws NumberFormatException when the top tag is not a decimal integer,
        // and run() catches only InterruptedException.
        Integer.valueOf(UiStackManager.getInstance().peekTag()).intValue();
        // The returned context is always the application-wide MainFrameActivity.appContext.
        Context topcontext = MainFrameActivity.appContext;
        return topcontext;
    }

    public void stop() {
        this.running = false;
    }

    public void logError(Throwable e) {
        FileLogger.error(this.getClass().toString(), e);
    }

    @Override
    public void run() {
        EggDebugLog.log("开始检测activity栈 loopter:" + running);
        // Each pass is one tick of roughly one second, thanks to the sleep at the end.
        while (running && getTopContext() != null) {
            try {
                currentPackageName = topPackageService.getDirectory(context);
                // The first non-empty reading arms checkPending and restarts runTimes.
                if (currentPackageName != null && !currentPackageName.equals("") && !started) {
                    EggDebugLog.log("runTimes = 0 开始跑");
                    checkPending = true;
                    started = true;
                    runTimes = 0;
                } else if (lastPackageName != null && currentPackageName != null && lastPackageName.equals(currentPackageName)) {
                    runTimes++;
                    EggDebugLog.log("runTimes = " + runTimes + " eggrunTimes =" + waitedSeconds + "  top_packageName = " + currentPackageName);
                    if (pendingPackageName != null && pendingPackageName.equals(currentPackageName)) {
                        waitedSeconds++;
                    } else {
                        Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, currentPackageName);
                        if (bundle != null) {
                            eggBean = (NewsItem) bundle.getSerializable("bean");
                            pendingPackageName = currentPackageName;
                            eggState = 0;
                            waitedSeconds = 0;
                        }
                    }
                } else {
                    // A package change resets runTimes only; waitedSeconds and pendingPackageName
                    // are kept.
                    EggDebugLog.log("runTimes = " + runTimes + " 时被重置为 0 , 当时顶部包名为： " + currentPackageName);
                    EggDebugLog.log("eggrunTimes = " + waitedSeconds + " 时被重置为 0 , 当时顶部包名为： " + currentPackageName);
                    runTimes = 0;
                }
                lastPackageName = currentPackageName;
                // Fires when either counter has reached the threshold, the foreground app is not
                // this one, no request is running and checkPending is set. Example: with 30, the
                // 30th consecutive tick makes runTimes 30, so 30 < 30 fails and the check runs.
                if (!(runTimes < eggRequestTimes && waitedSeconds < eggRequestTimes)
                        && currentPackageName != null && !currentPackageName.equals(context.getPackageName()) && !requesting
                        && checkPending) {
                    EggDebugLog.log("达到请求金蛋的条件喽");
                    // On a first launch the package, and the title when it matches the pending
                    // bean, are saved as an unfinished task that a success clears later.
                    if (MainFrameActivity.isFirstLaunch) {
                        PreferenceStore config = PreferenceStore.getInstance(context);
                        config.putBoolean2("isHavaNotFinishEggRequestTask", true).commit2();
                        config.putString("pkgNameOfNotFinishEggRequestTask", currentPackageName).commit2();
                        NewsItem bean = currentPackageName.equals(pendingPackageName) ? eggBean : null;
                        if (bean != null) {
                            config.putString("titleOfNotFinishEggRequestTask", bean.getTitle()).commit2();
                        }
                    }
                    checkEggState(getTopContext());
                } else if (currentPackageName != null && !currentPackageName.equals(context.getPackageName()) && runTimes > eggRequestTimes * 1.5) {
                    runTimes = 0;
                    EggDebugLog.log("时间很久了  干掉服务");
                    context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
                }
                // An interrupt ends only this sleep and is logged, so the loop continues; stop()
                // ends it.
                sleep(1000);
            } catch (InterruptedException e) {
                EggDebugLog.logException("金蛋线程异常", e);
            }
        }
    }

    /**
     * Runs dialog actions on the looper passed in, which is the main looper.
     */
    class DialogHandler extends Handler {

        public DialogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case SHOWDIALOG:
                    if (msg.obj != null && msg.obj instanceof Dialog) {
                        try {
                            ((Dialog) msg.obj).show();
                        } catch (Exception e) {
                            logError(e);
                        }
                    }
                    break;
                case DISMISSDIALOG:
                    // A dialog whose getContext() returns null is skipped.
                    if (msg.obj != null && msg.obj instanceof Dialog && ((Dialog) msg.obj).getContext() != null) {
                        try {
                            ((Dialog) msg.obj).dismiss();
                        } catch (Exception e) {
                            logError(e);
                        }
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
