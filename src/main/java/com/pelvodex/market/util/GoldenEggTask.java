/*
 * Runs a once-per-second polling thread that, after the task package's cache key has stayed valid
 * for enough ticks, asks the egg server to award a golden egg. run() does the counting,
 * dispatchEggState chooses the check-in, download or already-awarded path from EggRequestManager's
 * state bundle, and requestEggsAt posts the request tasks that end in EggAddCallback. Progress and
 * outcome live in static fields shared with the callback classes and with processPendingEgg, which
 * later replays or explains the result. Dialogs are shown and dismissed on the main looper through
 * the static DialogHandler, so an instance must exist before any static dialog method runs.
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

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.TaskInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.api.CacheManager;
import com.pelvodex.market.bussiness.factory.CacheProviderFactory;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.bussiness.factory.InstallRecordFactory;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.exchange.EggDebugLog;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

import java.util.List;

/**
 * 金蛋线程
 * 
 */
public class GoldenEggTask extends Thread {

	/**
	 * Threshold in seconds for both counters in run(); the constructor overwrites it from
	 * preferences, so 15 applies only before the first instance.
	 */
	private static int requestTimes = 15;

	private boolean loopStarted = false; // 检查用户使用过的程序 为初次启动时赋予启动命令
	/**
	 * Set once keys first appear in run(); dispatchEggState clears it for states 1, 2 and 3, which
	 * blocks further dispatches, while state -1 leaves it set.
	 */
	private boolean waitingEgg = false; // 检查loop的启动
	/**
	 * Covers only the synchronous part of requestEggsAt; the request itself is posted to the
	 * handler, so this is false again before the server replies.
	 */
	private boolean requesting = false; // 检查请求线程 如果已经有人在向金蛋服务器请求 则在这边不管它发送
	private Context context;
	/**
	 * One shared dialog: showRetryDialog replaces it, and command 2 sent through handler dismisses
	 * it.
	 */
	static Dialog dialog=null;
	/**
	 * Recreated by every constructor and bound to the main looper, so all posts run on the UI
	 * thread.
	 */
	static DialogHandler handler=null;//发消息的
	public static NewsItem currentEgg=null;
	/**
	 * Observed values: -1 after reset, 0 while timing a package, 2 while a request is being
	 * prepared, 1 on success, and 3 when retries run out, the user is not logged in, a request
	 * throws or the egg was already taken.
	 */
	public static int state=-1;
	/**
	 * Package currently being timed; run() sets it and processPendingEgg clears it after
	 * reporting.
	 */
	public static String pkgName=null;
	/**
	 * Ticks counted while pkgName already equals taskPkgName; reset to 0 only when run() picks up
	 * a new state bundle.
	 */
	public static int eggRunTimes =0;
	public static CharSequence message=null;//弹窗信息
	public static String statusMessage=null;

    public static String errorDetail=null;
    public static int resultCode=0;
    private static  String taskPkgName=null;
    private CacheManager eggChecker=null;

    PreferenceStore prefs = null;

    /**
     * Ticks with a valid key for taskPkgName; reset whenever the key is invalid.
     */
    private int loopCount = 0;//轮询次数

	/**
	 * Resets part of the shared static state so that processPendingEgg does not replay a result
	 * left by an earlier thread.
	 */
	public GoldenEggTask (final Context context,String pkg){
        this.context = context;
        handler=new DialogHandler(context.getMainLooper());
        this.running = true;
		prefs = PreferenceStore.getInstance(this.context);
        loadRetryInterval();
        eggChecker= CacheProviderFactory.create(context);
        currentEgg=null;
        state=-1;
        pkgName=null;
        loopCount = 0;
        message=null;
        taskPkgName=pkg;
	}

    /**
     * 获取金蛋信息
     * @param context
     */
    public static void processPendingEgg(final Context context) {
        // Only a package recorded by run() has anything to report; otherwise the service stops and
        // the fields below are not cleared.
        if(pkgName!=null&&!pkgName.equals("")) {
            if (currentEgg != null && state == 1&&message!=null) {
                showEggDialog(true,context, currentEgg, message, 1, null, false);
            }else if(currentEgg!=null&&state==3&&statusMessage!=null){

                showEggDialog(true,context, currentEgg, statusMessage, resultCode, errorDetail, false);
            }else{
                Bundle bundle=EggRequestManager.getInstance().checkEggsState(context,pkgName);
                if (bundle == null) {
                    context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
                    return;
                }
                currentEgg = (NewsItem) bundle.getSerializable("bean");
                String msg = "";
                // States -1 and 0 mean the timing never completed. Example with requestTimes 30
                // and eggRunTimes 12: the message reports 12 seconds done and 18 missing.
                if(currentEgg!=null && (state == -1 || state==0)) {

                    if (eggRunTimes ==0) {
                        msg = "亲，尚未发现你已经运行，未满足" + requestTimes + "秒，本次" + currentEgg.getTitle() + "未赠送金蛋。 请重试。";
                    }else if (eggRunTimes >= requestTimes ) {
                        msg = "亲，体验期间，请不要切换其他程序，未满足 [连续体验 " + requestTimes + "秒 ]，本次运行" + currentEgg.getTitle() + "未赠送金蛋。 请重试。";
                    } else {

                        msg = "亲，已经操作了" +eggRunTimes + "秒,还差" + (requestTimes - eggRunTimes ) + "秒，未满足"
                                + requestTimes + "秒，本次运行" + currentEgg.getTitle() + "未赠送金蛋。 请重试。";
                    }
                    postEggMessage(context,currentEgg ,msg, false);
                }else if(currentEgg!=null && state == 2){
                    showEggMessage(context,currentEgg ,"正在连接服务器获取金蛋，可能持续数秒，请耐心等待...");
                }

            }
        }else{
            context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
            return;
        }
        // After clearing, a second call without a new timing run falls into the branch that stops
        // the service.
        pkgName = null;
        message = null;
        statusMessage = null;
        errorDetail = null;
    }

    /**
     * Type -1 selects the download path, submitEggSuccess, in requestEggsAt.
     */
    void requestEggs(final Context context, final NewsItem bean, int number) {
        requestEggsAt(context, bean, number, -1);
    }

	/**
	 * 添加蛋存在服务器中
	 * @param context
	 * @param number  请求次数
	 */
	private void requestEggsAt(final Context context, final NewsItem bean,final  int number,final  int type) {
        // Set first so that processPendingEgg shows the waiting message while the request is
        // prepared.
        state = 2;
        EggDebugLog.log("unmber = " + number + "------");

		// Below zero the retries are used up: the service stops and state becomes 3 without
		// sending anything.
		if (number < 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
            context.stopService(new Intent(context, MMYEggGetService.class));
            state = 3;
			return;
		}

		// Zero still sends a request; it is the last attempt, because the next failure passes -1.
		if (number == 0) {
            handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});

		}

		try {
			requesting = true;
			final UserInfo userInfo =UserInfo.getInstance(context);
			if (userInfo.getState().equals("1")) {
                // Type 1 comes only from dispatchEggState's state 1 and needs a TaskInfo tag,
                // which requestCheckedEgg casts.
                if(type==1) {
                    requestCheckedEgg(context,bean,userInfo,number);
                }else {
                    submitEggSuccess(context, bean, userInfo, number);
                }
			} else {
                FileLogger.debug("MMYEggGetTask", "用户没有登录不送金蛋");
                if (dialog != null && dialog.isShowing()) {
					sendDialogMessage(2, dialog);
				}
                // The login step runs one second later, after the dialog dismissal queued above.
                handler.postDelayed(new Runnable() {
					@Override
					public void run() {
                        NoticeLoginTask.loginAndAddEggs(context, bean, true);
					}
				}, 1000);

                state = 3;
			}

		} catch (Exception e) {
            EggDebugLog.logException("requestAddEggs Exception", e);
            if (dialog!=null&&dialog.isShowing()) {
				sendDialogMessage(2, dialog);
			}
            statusMessage="您的网络异常或服务器繁忙，获取金蛋失败，请稍后再试 ：）";
            state = 3;
            currentEgg=bean;
            errorDetail=e.getMessage();
            resultCode=0;
            showResultDialog(getActivityContext(),bean,statusMessage,0, e.getMessage(),true);
			bean.setEggsState(4);
			saveEggLocally(bean);
            EggDebugLog.log("requestAddEggs --- 》 requestAddEggs");
            requestEggs(context, bean, number - 1);
		} finally {
            EggDebugLog.log("requestAddEggs Exception finally");
            // Reset even after the recursive retry above, so it is false once this call returns.
            requesting = false;
        }

	}

    /**
     * 成功领取金蛋
     * @param context
     * @param egg
     * @param userInfo
     * @param requetCount
     */
    private void submitEggSuccess(final Context context, final NewsItem egg, final UserInfo userInfo, final int requetCount) {
        // keys and values line up by index: did, uid and the fixed do value 1.
        String url = "http://eggserver.example/v16/success.php";
        String[] keys = {"did", "uid", "do"};
        final String[] values = {egg.getGoldenEggsDid(), userInfo.getUid(), "1"};

        EggDebugLog.log("下载获取金蛋 请求参数 url = " + url + "  did = " + egg.getGoldenEggsDid() + " uid = "
                + userInfo.getUid() + " do = " + "1");
        if (dialog != null) {
            sendDialogMessage(2, dialog);
        }

        // The item is marked and written to the download records before RequestEggsTask is posted
        // with the retry count.
        egg.setState(1);
        AppDao install = DownloadRecordFactory.create(context);
        install.insert(egg);

        handler.post(new RequestEggsTask(this, context, url, keys, values, requetCount, egg, userInfo));
    }

    private static void showEggMessage(Context context, NewsItem bean, String msg) {
        postEggMessage(context, bean, msg, true);
    }

    final void logDebug(Context context, String msg) {
        // Returns immediately unless FileLogger.enabled is set.
        if (!FileLogger.enabled) {
            return;
        }

        Handler handler = new Handler(context.getMainLooper());
		handler.post(new Runnable() {

			@Override
			public void run() {
            }
        });
    }

    /************************************* 以下是请求 金币等 *********************************/
    //请求服务器　领取金蛋
    void addEggRequest(Context context,String url , String[] keys , String[] values ,int retryCount , NewsItem bean , UserInfo user ) {
        EggDebugLog.log("---------- addEgg() ---------------");
        if(dialog!=null&&dialog.isShowing()){
            sendDialogMessage(2, dialog);
        }

		// Each call builds a new EggAddCallback carrying retryCount, which its onError decrements.
		EggRequestFactory.create().request(context, url , keys , values ,
                2, new EggAddCallback(this, context , user , bean , retryCount));
    }

    /**
     * 保存蛋
     * @param goldenEggsInfo
     */
    void saveEggLocally(NewsItem goldenEggsInfo) {
        // Install records: an existing package entry is written with insert, a new one through
        // insertAll.
        AppItemDao dao = InstallRecordFactory.create(context);
        List<NewsItem> installed = dao.query(goldenEggsInfo.getPname(), null);
		if (installed != null && installed.size() > 0) {
			dao.insert(goldenEggsInfo);
		} else {
			dao.insertAll(new NewsItem[]{goldenEggsInfo});
		}

        // Download records are only updated, never created: the stored entity gets the item's eggs
        // state and state.
        AppDao download = DownloadRecordFactory.create(context);
        List<NewsItem> downlaoded = download.query(goldenEggsInfo.getPname(), null);
		if (downlaoded != null && downlaoded.size() > 0) {
			NewsItem entity = downlaoded.get(0);
			entity.setEggsState(goldenEggsInfo.getEggsState());
			entity.setState(goldenEggsInfo.getState());
			download.insert(entity);
		}
	}

    private static void showEggDialog(boolean b,Context context, NewsItem bean, CharSequence msg, int statusCode, String errorContent, boolean hasDelButton) {
        // With b true the dialog is replaced without dismissing the current one; otherwise the
        // current dialog is dismissed first. Both paths show one second later on the context's
        // main looper.
        if(b){
            new Handler(context.getMainLooper()).postDelayed(
                    new ShowEggDialogTask2(context, bean, msg, statusCode, errorContent, hasDelButton), 1000);
        }else {
            if (dialog != null && dialog.isShowing()) {

                dialog.dismiss();
            }
            new Handler(context.getMainLooper()).postDelayed(
                    new ShowEggDialogDelayedTask(context, bean, msg, statusCode, errorContent, hasDelButton), 1000);
        }

    }

    /**
     * Command 1 shows object and command 2 dismisses it; requires handler from a constructed
     * instance.
     */
    static void sendDialogMessage(int command, Object object) {
        Message msg = handler.obtainMessage();
        msg.arg1 = command;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    class DialogHandler extends Handler {
        public DialogHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Dialog dialog = null;
            switch (msg.arg1) {
                case 1:
                    // Null or non-Dialog objects are ignored, so callers may pass the static
                    // dialog even when it is null.
                    if (msg.obj != null && msg.obj instanceof Dialog) {
                        dialog = (Dialog) msg.obj;
                        try {
                            dialog.show();
                        } catch (Exception e) {
                            logError(e);
                        }
                    }
                    break;
                case 2:
                    if (msg.obj != null && msg.obj instanceof Dialog) {
                        dialog = (Dialog) msg.obj;

                    if (dialog.getContext() == null) {
                    } else {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            logError(e);
                        }
                    }
                }
                    break;
            }
            super.handleMessage(msg);
        }

	}
	private void dispatchEggState(final Context context){

        // Reads the state bundle for taskPkgName; state values other than 1, 2, 3 and -1 do
        // nothing, and a null bundle stops the service.
        Bundle bundle=	EggRequestManager.getInstance().checkEggsState(context,taskPkgName);
        if(bundle!=null){
            int state=bundle.getInt("state", -1);
            NewsItem bean = (NewsItem) bundle.getSerializable("bean");
            EggDebugLog.log("进入开始金蛋获取流程数据检查状态: state = " + state);
            switch (state) {
                case 1:
                    waitingEgg = false;
                    EggDebugLog.logPair("getEgg()", "签到获取金蛋 下载did : " + bean.getGoldenEggsDid());
                    // Check-in path: type 1 with one retry allowed.
                    requestEggsAt(context, bean, 1,1);
                    break;
                case 2:
                    waitingEgg = false;
                    EggDebugLog.log("下载获取金蛋  下载did : "+ bean.getGoldenEggsDid());
                    requestEggs(context, bean, 1);
                    break;
                case 3:
                    EggDebugLog.logPair("getEgg", "已经获取过金蛋");
                    waitingEgg = false;
                    context.stopService(new Intent(context, MMYEggGetService.class));
                    if (dialog != null && dialog.isShowing()) {
                        sendDialogMessage(2, dialog);
                    }
                    handler.post(new GoldenEggAlreadyRunnable(this,bean));
                    break;
                case -1:

                    context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
                    break;
            }
        }else{
            EggDebugLog.log("进入开始金蛋获取流程数据检查状态: bundle = null,停止金蛋服务");
            context.stopService(new Intent(context, MMYEggGetService.class));
        }

    }
    /**
     * The item's tag must be a TaskInfo; otherwise the cast throws, and requestEggsAt's catch
     * records a failure and retries.
     */
    private void requestCheckedEgg(final Context context, final NewsItem bean, final UserInfo userInfo, final int requetCount) {
        String[] keys = {"uid", "appid", "app_task_id", "task_type"};
        TaskInfo info = (TaskInfo) bean.getTag();
        final String[] values = {userInfo.getUid(), info.getTaskName(), info.getUrl(),
                info.getRetryCount()+""};
        EggDebugLog.log("下载获取金蛋 请求参数 url = http://eggserver.example/v19/getchecked.php");
        handler.post(new CheckEggsTask(this, context, keys, values, requetCount, bean, userInfo));
    }
	/**
	 * Volatile because stopLoop writes it from another thread while run() reads it on this one.
	 */
	public volatile boolean running = true; // 这边停止守护线程

	static void showResultDialog(Context context, NewsItem bean, CharSequence msg, int statusCode, String errorContent, boolean hasDelButton) {
        showEggDialog(false,context, bean, msg, statusCode, errorContent, hasDelButton);
	}

    private static void postEggMessage(Context context, NewsItem bean, String msg, boolean hasDelButton) {
		handler.post(new ShowEggStatusTask(context, bean, msg, hasDelButton));
	}

	/**
	 * Writes bean to both stores, then builds a dialog whose message is parsed as HTML, replaces
	 * any dialog on screen and shows it through the handler. When hasDelButton is false the dialog
	 * cannot be cancelled.
	 */
	static void showRetryDialog(Context context, NewsItem bean, String msg, boolean hasDelButton) {
        AppItemDao dao = InstallRecordFactory.create(context);

        AppDao installed = DownloadRecordFactory.create(context);
		dao.insert(bean);
		installed.insert(bean);
        MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setIconVisible(View.GONE);
		contentView.setTitle(R.string.pelvodex_dialog_title);

        LinearLayout eggContentView = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.dialog_golden_eggs_image_text_item, null);
		TextView tvItemMessage = (TextView) eggContentView.findViewById(R.id.show_message);
		tvItemMessage.setText(Html.fromHtml(msg));
		contentView.addView(eggContentView);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

        dialog = DialogUtil.createContentDialog(context, contentView);
		if (!hasDelButton) {
			dialog.setCancelable(false);
		}
        contentView.setNegativeButton("放弃", new StopEggServiceClickListener(context));
        contentView.setButton_2("兑换奖品", new OpenExchangePriceClickListener2(context));
        contentView.setPositiveButton("重试获取", new RetryEggClickListener2(context, bean));
		sendDialogMessage(1, dialog);
	}
    /************************************* 辅助方法  *********************************/

	private void loadRetryInterval() {
        // Falls back to 30 seconds when the preference is absent.
        requestTimes = prefs.getInt("request_eggs_times", 30);
    }

    final Context getActivityContext() {
        final int type = Integer.valueOf(UiStackManager.getInstance().peekTag()).intValue();
        // The result is always MainFrameActivity.appContext; run() stops looping if it is null.
        return MainFrameActivity.appContext;
	}
	public void stopLoop() {
        this.running = false;
    }
	
	public void logError(Throwable throwable) {
        FileLogger.error(getClass().toString(), throwable);
    }

	@Override
	public void run() {
        EggDebugLog.log("开始检测activity栈 loopter:" + running );
        while (running&& this.getActivityContext() != null) {
			try {
                // The first tick with keys present only arms the loop; counting starts on the
                // ticks after it.
                if (eggChecker.getKeys(context) != null && !loopStarted) {
                    EggDebugLog.log("runTimes = 0 开始跑");
                    waitingEgg = true;
                    loopStarted = true;
                    loopCount = 0;
                } else {
                    if (eggChecker.isKeyValid(context,taskPkgName)) {
                        loopCount++;
                        EggDebugLog.log("runTimes = " + loopCount + " eggrunTimes ="+eggRunTimes+taskPkgName);
                        // The first valid tick loads the bundle and sets pkgName with eggRunTimes
                        // at 0; each valid tick after that adds one.
                        if(this.pkgName!=null && this.pkgName.equals(taskPkgName)){
                            eggRunTimes++;
                        }else{
                            Bundle bundle=EggRequestManager.getInstance().checkEggsState(this.context,taskPkgName);
                            if(bundle!=null){
                                this.currentEgg = (NewsItem) bundle.getSerializable("bean");
                                this.pkgName  = taskPkgName;
                                this.state = 0;
                                this.eggRunTimes =0;
                            }

                        }
                    } else {
                        this.pkgName = null;
                        loopCount = 0;

                    }
                }
                // Either counter reaching the threshold qualifies. With 30, the 30th consecutive
                // valid tick triggers the dispatch, if nothing is requesting and waitingEgg is
                // still set.
                if (loopCount >= requestTimes || eggRunTimes >= requestTimes) {
                    if(pkgName != null && eggChecker.isKeyValid(context,pkgName) && !requesting &&waitingEgg) {
                        //符合领取金币条件
                        EggDebugLog.log("达到请求金蛋的条件喽");
                        // On first launch the pending request is stored in preferences;
                        // EggAddCallback clears it on success.
                        if (MainFrameActivity.isFirstLaunch) {
                            PreferenceStore prefs = PreferenceStore.getInstance(context);
                            prefs.putBoolean2("isHavaNotFinishEggRequestTask", true).commit2();
                            prefs.putString("pkgNameOfNotFinishEggRequestTask", pkgName).commit2();
                            NewsItem bean= currentEgg;
                            if (bean != null) {
                                prefs.putString("titleOfNotFinishEggRequestTask", bean.getTitle()).commit2();
                            }
                        }
                        dispatchEggState(getActivityContext());
                    } else {
                        // Gives up when the key stays valid past twice the threshold without a
                        // dispatch, for example 61 ticks at 30: loopCount resets and the service
                        // stops.
                        if(eggChecker.isKeyValid(context,taskPkgName)&&loopCount > requestTimes * 2){
                            loopCount = 0;
                            EggDebugLog.log("时间很久了  干掉服务");
                            context.stopService(new Intent(MainFrameActivity.appContext, MMYEggGetService.class));
                        }

                    }
                }
				Thread.sleep(1 * 1 * 1000);
			} catch (InterruptedException e) {
				EggDebugLog.logException("金蛋线程异常", e);
			}
		}
	}
}
