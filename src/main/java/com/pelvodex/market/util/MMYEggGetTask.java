/*
 * Watches which app is in the foreground once a second and, after a configured number of seconds
 * on one app, asks the egg request manager whether that app earns an egg, then calls the egg
 * server and shows the result in a dialog. run() feeds the detected package into getEgg(), which
 * routes through requestAddEggs() to normalEgg() or depthEgg() and then addEgg() for the HTTP
 * call. Outcomes are also written to static fields (state, message, news), so that
 * backPelvodexCheck() can show the matching dialog when the user returns to this app. Dialogs are
 * shown and dismissed through a static main-looper handler, because the loop and some callbacks
 * run off the UI thread.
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
 * A thread that polls until close() is called or no dialog context is available; the constructor
 * must run before any static dialog helper, because it creates the handler they all post to.
 */
public class MMYEggGetTask extends Thread {

	/**
	 * Seconds of use needed before an egg request; static, so each new task overwrites it from
	 * preferences and backPelvodexCheck() reports this shared value.
	 */
	private static int requestEggTime = 15;//请求时间
	private Context context = null;
	
	private PackageUtilApiEbi packageApi = null;//获取顶部应用的包名的接口
	private MMYSharedPreferences user = null;
	
	public static int signEggGetState = -1;//领取金蛋的状态  -1： 初始化，无领取操作  0: 检测到金蛋应用  1 ： 领取成功  2 ： 正在请求  3 ： 领取失败

	/**
	 * Results of the last egg attempt, kept static so they outlive the task and can be read by
	 * backPelvodexCheck() after the user returns.
	 */
	public static News eggNews = null;
	public static CharSequence eggSuccessMsg = null;
	public static String eggAppPackageName = null;
	public static int eggFailureDialogState;
	public static String eggFailureMsg = null;
	public static String eggExceptionLog = null;
	
	/**
	 * Package of the foreground app at the last poll; getGoldenEggsDialog() compares it with this
	 * app's package to decide whether to show a dialog right away.
	 */
	public static String top_packageName = null;
	private String old_top_packageName = null;
	/**
	 * Set on the first poll that sees a non-empty package; that poll only starts the count, so
	 * counting begins from the next second.
	 */
	private boolean isFirstRun = false;//是否只第一次跑
	/**
	 * Allows at most one egg request per task: set true on the first poll and cleared by getEgg()
	 * once a request is made or has already been made.
	 */
	private boolean isResetPelvodex = false;
	/**
	 * Volatile so that close(), called from another thread, is seen by the loop; the loop ends at
	 * most about one sleep later.
	 */
	public volatile boolean looper = true;
	/**
	 * Seconds spent on the egg app itself; unlike runTimes it is not reset when the user switches
	 * away, only when a new egg app is detected.
	 */
	public static int eggrunTimes = 0;//时间被清空但是包名仍然是金蛋包名才记录
	private boolean isRequestAddEggs = false;//是否在请求添加金蛋
	/**
	 * Consecutive one-second polls with the same foreground package; any change of package resets
	 * it to 0.
	 */
	private int runTimes = 0;//记录时间变量
	private static final int SHOW_DIALOG = 1;
	private static final int DIS_DIALOG = 2;
	/**
	 * Static and replaced by each new task, so the static helpers always post to the handler of
	 * the task created last.
	 */
	private static MyHandler handler;
	/**
	 * Only eggNews, signEggGetState, eggAppPackageName and eggSuccessMsg are reset here;
	 * eggrunTimes and the failure fields keep their values from an earlier task.
	 */
	public MMYEggGetTask(Context context) {
		this.context = context;
		handler = new MyHandler(context.getMainLooper());
		looper = true;
		user = MMYSharedPreferences.getMMYSharedPreferences(context);
		initConfiguration();
		packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);
		
		eggNews = null;
		signEggGetState= -1;
		eggAppPackageName = null;
		runTimes = 0;
		eggSuccessMsg = null;
	}
	
	/**
	 * Only stops the polling loop; dialogs and callbacks already posted still run.
	 */
	public void close() {
		looper = false;
	}
	
	/**
	 * Shows or dismisses the Dialog in msg.obj on the main looper, so the worker thread can
	 * control dialogs without touching views directly.
	 */
	private class MyHandler extends Handler {
		public MyHandler(Looper context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// The action is carried in arg1, not in what, matching sendMessage().
			switch (msg.arg1) {
			case SHOW_DIALOG:
				if (msg.obj != null && msg.obj instanceof Dialog) {
					try {
						((Dialog)msg.obj).show();
					} catch(Exception e) {
						L(e);
					}
				}
				break;
			case DIS_DIALOG:
				// Dismiss is skipped when the dialog has no context; exceptions are logged, not
				// rethrown, so a stale dialog cannot crash the handler.
				if (msg.obj != null && msg.obj instanceof Dialog && ((Dialog)msg.obj).getContext() != null) {
					try {
						((Dialog)msg.obj).dismiss();
					} catch(Exception e) {
						L(e);
					}
				}
			}
			super.handleMessage(msg);
		}
		
	}
	
	/**
	 * Relies on the static handler created by the constructor; calling it before any task exists
	 * would fail.
	 */
	private static void sendMessage(int state , Object object) {
		Message msg = handler.obtainMessage();
		msg.arg1 = state;
		msg.obj = object;
		handler.sendMessage(msg);
	}
	
	/**
	 * 每秒检测一次顶部应用的包名，连续运行达到 requestEggTime 秒后请求金蛋
	 */
	@Override
	public void run() {
		EggsLog.sys("开始检测activity栈 loopter:"+ looper);
		
		// The loop also depends on getDialogContext(), which is non-null only while
		// MainFrameActivity.context is set.
		while(looper && getDialogContext() != null) {
			try {
				top_packageName = packageApi.getFirstRunningActivityPackageName(context);
				// First-run branch: with isFirstRun false, the first non-empty package only arms
				// the task and zeroes runTimes, without counting.
				if(top_packageName != null && !top_packageName.equals("") && !isFirstRun) {
					EggsLog.sys("runTimes = 0 开始跑");
					isResetPelvodex = true;
					isFirstRun = true;
					runTimes = 0;
				}else if (old_top_packageName != null && top_packageName != null &&  old_top_packageName.equals(top_packageName)) {
					// Same package as the previous second, so the consecutive counter grows by
					// one.
					runTimes = runTimes +1;
					EggsLog.sys("runTimes = "+runTimes+" eggrunTimes ="+eggrunTimes+"  top_packageName = "+top_packageName);
					// Once the egg app is known, time spent on it is counted without asking the
					// manager again; for other packages the manager is asked every second until
					// one is recognised as an egg app.
					if (eggAppPackageName != null &&eggAppPackageName.equals(top_packageName)) {
						eggrunTimes = eggrunTimes + 1;
					}else{
						// A non-null bundle marks top_packageName as the egg app, records its News
						// and sets the state to 0 (detected).
						Bundle bundle = EggRequestManager.getInstance().checkEggsState(context,top_packageName);
						if(bundle !=null){
							eggNews = (News)bundle.getSerializable("bean");
							eggAppPackageName = top_packageName;
							signEggGetState = 0;
							eggrunTimes = 0;
						}
						
					}
				}else{
					EggsLog.sys("runTimes = "+runTimes+" 时被重置为 0 , 当时顶部包名为： "+top_packageName);
					EggsLog.sys("eggrunTimes = "+eggrunTimes+" 时被重置为 0 , 当时顶部包名为： "+top_packageName);
					// Package changed or was null: only runTimes restarts, so eggrunTimes still
					// holds the time already spent on the egg app.
					runTimes = 0;
				}
				// Stored after the comparison so that the next poll compares against this one.
				old_top_packageName = top_packageName;
				// Request condition; for example, with requestEggTime 15, a package first seen at
				// second 0 reaches runTimes 15 at second 15 and triggers getEgg(), provided it is
				// not this app, no request is running and isResetPelvodex is still true.
				if ((runTimes >= requestEggTime
						|| eggrunTimes >= requestEggTime)
						&& top_packageName != null
						&& !top_packageName.equals(context.getPackageName())
						&& !isRequestAddEggs
						&& isResetPelvodex){
					EggsLog.sys("达到请求金蛋的条件喽");
					// Records the pending request in preferences; addEgg() clears these keys only
					// after a successful response.
					if(MainFrameActivity.isOpenCheckEggsTask){
						MMYSharedPreferences prefs = MMYSharedPreferences.getMMYSharedPreferences(context);
						prefs.putBoolean("isHavaNotFinishEggRequestTask",true).commit();
						prefs.putString("pkgNameOfNotFinishEggRequestTask",top_packageName).commit();
					}
					getEgg(getDialogContext());
					
				}else if (top_packageName != null && !top_packageName.equals(context.getPackageName()) && runTimes > requestEggTime*1.5){
					// Once the single request has been used, isResetPelvodex is false, so runTimes
					// keeps growing; above 1.5 times the limit (22.5 for 15, so at 23) the service
					// is stopped.
					runTimes = 0;
					EggsLog.sys("时间很久了  干掉服务");
					context.stopService(new Intent(MainFrameActivity.context,MMYEggGetService.class));
				}
				// One-second tick; all counters above are measured in these ticks, not in
				// wall-clock time.
				Thread.sleep(1000);
			}catch (InterruptedException e) {
				// An interrupt is only logged; the loop continues while looper is true.
				EggsLog.thro("金蛋线程异常", e);
			}
		}

	}
	
	
	/**
	 * Missing preference falls back to the default held by MMYSharedPreferences.
	 */
	private void initConfiguration() {
		requestEggTime = user.getInt("request_eggs_times",MMYSharedPreferences.DEFAULT_REQUEST_EGGS_TIMES);
	}
	
	/**
	 * 金蛋获取 
	 *  state = -1：停止服务
		state = 1 ： 签到 
		state = 2： 下载 
		state = 3： 已经获取过
	 */
	private void getEgg(final Context context) {
		 // The state is checked again at request time, so it may differ from the check made when
		 // the app was detected.
		 final Bundle bundle  = EggRequestManager.getInstance().checkEggsState(context,top_packageName);
		if (bundle != null) {
			int state = bundle.getInt("state",-1);
			final News news = (News)bundle.getSerializable("bean");
			EggsLog.sys("进入开始金蛋获取流程数据检查状态: state = "+ state);
			switch (state) {
			// State -1 stops the service without clearing isResetPelvodex.
			case -1:
				context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
				break;
			// depthFlag 1 routes to the deep-task endpoint in requestAddEggs().
			case 1:
				isResetPelvodex = false;
				EggsLog.sys("getEgg()","签到获取金蛋 下载did : "+ news.getGolden_eggs_did());
				requestAddEggs(context, news, 1,1);
				break;
			// Download reward: the three-argument overload passes depthFlag -1, the normal
			// endpoint.
			case 2:
				isResetPelvodex = false;
				EggsLog.sys("下载获取金蛋  下载did : "+ news.getGolden_eggs_did());
				requestAddEggs(context, news, 1);
				break;
			// Already rewarded: the service is stopped and the failure dialog (state 2) is built
			// on the main looper, with the result also stored in the static fields.
			case 3:
				EggsLog.sys("getEgg","已经获取过金蛋");
				isResetPelvodex = false;
				context.stopService(new Intent(context, MMYEggGetService.class));
				if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
					sendMessage(DIS_DIALOG,requestEggServerDialog);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						eggFailureMsg = "该应用已经获取过金蛋";
						signEggGetState = 3;
						eggNews = news;
						eggFailureDialogState =2;
						getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, null, false);
					}
				});
				
				break;
			}
		}else {
			EggsLog.sys("进入开始金蛋获取流程数据检查状态: bundle = null,停止金蛋服务");
			context.stopService(new Intent(context, MMYEggGetService.class));
		}
		
	}

	/**
	 * 添加金蛋，controller方法
	 * @param context
	 * @param news
	 * @param unmber  添加的次数
	 */
	private void requestAddEggs(final Context context, final News news,final int unmber) {
		// depthFlag -1 selects the normal request path.
		requestAddEggs(context, news, unmber, -1);
	}
	
	
	/**
	 * 添加金蛋，controller方法
	 * @param context
	 * @param news
	 * @param unmber  添加的次数
	 * @param depthFlag  为 1 时按深度任务领取
	 */
	private void requestAddEggs(final Context context, final News news,final int  unmber,final int depthFlag) {
		// Marks the request as running, so backPelvodexCheck() can show a waiting dialog in the
		// meantime.
		signEggGetState = 2;
		EggsLog.sys("unmber = "+unmber+"------");
		// Retry budget exhausted: unmber falls below 0 after repeated failures, so the service is
		// stopped and the state becomes failed (3).
		if(unmber < 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
				}
			});
			
			context.stopService(new Intent(context, MMYEggGetService.class));
			signEggGetState = 3;
			return; 
		}
		if(unmber ==0){
			handler.post(new Runnable() {
				
				@Override
				public void run() {
				}
			});
		}
		try {
			// Guards run() against starting a second request while this one is being set up;
			// finally clears it.
			isRequestAddEggs = true;
			
			final UserBean userBean =UserBean.getInstance(context);
			// Only a user whose state is "1" gets a request; otherwise a not-logged-in failure is
			// shown after one second.
			if(userBean.getState().equals("1")){
				if (depthFlag == 1) {
					depthEgg(context, news, userBean, unmber);
				}else {
					normalEgg(context, news, userBean, unmber);
				}
			}else{
				LogCat.d("MMYEggGetTask", "用户没有登录不送金蛋");
				if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
					sendMessage(DIS_DIALOG,requestEggServerDialog);
				}
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 未登录，提示无法获取
						eggFailureMsg = "亲，您还未登录呢，无法获取金蛋哦~";
						signEggGetState = 3;
						eggNews = news;
						eggFailureDialogState = 3;
						getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, null, false);
					}
				},1000);
				signEggGetState = 3;
			}
		} catch (Exception e) {
			// Any exception while building the request (for example a news tag that is not an
			// EggJobBean on the deep path) lands here and records a cancelable failure with the
			// exception text.
			EggsLog.thro("requestAddEggs Exception", e);
			if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
				sendMessage(DIS_DIALOG,requestEggServerDialog);
			}
			eggFailureMsg = "您的网络异常或服务器繁忙，获取金蛋失败，请稍后再试 ：）";
			signEggGetState = 3;
			eggNews = news;
			eggExceptionLog = e.getMessage();
			eggFailureDialogState = 0;
			getGoldenEggsDialog(getDialogContext(),news, eggFailureMsg, eggFailureDialogState, e.getMessage(), true);
			news.setEggState(4);
			saveEggState(news);
			EggsLog.sys("requestAddEggs --- 》 requestAddEggs");
			// Retries with one attempt fewer; getEgg() starts with 1, so a failure leads to one
			// retry with 0, and a second failure reaches -1 and stops.
			requestAddEggs(context, news, unmber-1, depthFlag);
			
		} finally{
			EggsLog.sys("requestAddEggs Exception finally");
			isRequestAddEggs = false;
		}
	}
	/**
	 * 普通做任务领取金蛋
	 * @param context
	 * @param news
	 * @param userBean
	 * @param unmber
	 */
	private void normalEgg(final Context context, final News news,final UserBean userBean,final int unmber){
		// The order of keys and values must match, because they are passed as parallel arrays.
		final String url = "http://eggs.example/v16/success.php";
		final String[] keys = new String[]{ "did", "uid", "do"};
		final String[] values = new String[]{news.getGolden_eggs_did(), userBean.getUid(), "1"};
		EggsLog.sys("下载获取金蛋 请求参数 url = "+url+"  did = "+ news.getGolden_eggs_did() +" uid = " + userBean.getUid()+" do = 1");
		
		// Dismisses whenever a dialog object exists, even if it is not showing; the handler
		// accepts that.
		if (requestEggServerDialog != null) {
			sendMessage(DIS_DIALOG,requestEggServerDialog);
		}
		// The download record is marked with state 1 before the server is called.
		news.setState(1);
		DownloadRecordsFactry.createDownloadRecordsEbi(context).update(news);
		// 请求服务器添加金蛋
		handler.post(new Runnable() {
			@Override
			public void run() {
				addEgg(context, url, keys, values,unmber,news,userBean);
			}
		});
	}
	/**
	 * 深度做任务领取金蛋
	 * @param context
	 * @param news
	 * @param userBean
	 * @param unmber
	 */
	private void depthEgg(final Context context, final News news,final UserBean userBean,final int unmber){
		final String url = "http://eggs.example/v19/getchecked.php";
		final String[] keys = new String[]{"uid", "appid", "app_task_id", "task_type"};
		// The deep path expects an EggJobBean tag; a different tag type throws ClassCastException,
		// which the caller's catch handles.
		EggJobBean tag = (EggJobBean)news.getTag();
		final String[] values = new String[]{userBean.getUid(),tag.getApp_id(),tag.getJob_id(),String.valueOf(tag.getJob_checkType())};
		EggsLog.sys("下载获取金蛋 请求参数 url = "+url);
		handler.post(new Runnable() {
			@Override
			public void run() {
				addEgg(context, url, keys, values,unmber,news,userBean);
			}
		});
		
	}
	
	// 请求服务器的UI
	private static Dialog requestEggServerDialog;
	
	/**
	 * Every track value, including unknown ones, returns MainFrameActivity.context; a track name
	 * that is not numeric makes Integer.valueOf throw.
	 */
	private Context getDialogContext(){
		String lastActivityTrackName =UiStackManager.getInstance().getCurrenTrack();
		int trackNumber = Integer.valueOf(lastActivityTrackName);
		final Context context;
		switch (trackNumber) {
		case 1:
		case 21:
		default:
			context = MainFrameActivity.context;
			break;
		case 2:
			context = MainFrameActivity.context;
			break;
		case 3:
			context = MainFrameActivity.context;
			break;
		case 4:
			context = MainFrameActivity.context;
			break;
		}
		return context;
	}
	
	/**
	 * 服务器请求
	 * @param context
	 * @param news
	 * @param showString
	 */
	private static void createRequestEggServerDialog(final Context context,final News news, final String showString){
		// Shortcut that creates a cancelable dialog.
		createRequestEggServerDialog(context, news, showString, true);
	}
	/**
	 * 服务器请求
	 * @param context
	 * @param news
	 * @param showString
	 * @param can_Cancel 可以取消
	 */
	private static void createRequestEggServerDialog(final Context context,final News news, final String showString,final boolean can_Cancel){
		 // Posted to the handler because building views must happen on the main thread.
		 handler.post(new Runnable() {
			@Override
			public void run() {
				showReqestEggServerDialog(context, news, showString, can_Cancel);
			}
		});
	}
	
	/**
	 * Updates both record tables for the news, then builds a three-button dialog whose text is
	 * parsed as HTML.
	 */
	private static void showReqestEggServerDialog(final Context context,final News news, final String showString,final boolean can_Cancel){
		
		InstalledRecordsEbi installedRecordsEbi = InstalledRecordsFactory.createInstallRecordsImpl(context);
		DownloadRecordsEbi downloadRecordsEbi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
		installedRecordsEbi.update(news);
		downloadRecordsEbi.update(news);
		
		MyDialogContentView myDialogContentView = new MyDialogContentView(context);
		myDialogContentView.setIconVisible(View.GONE);
		myDialogContentView.setTitle(R.string.pelvodex_dialog_title);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_golden_eggs_image_text_item, null);
		TextView textView =(TextView)layout.findViewById(R.id.show_message);
		textView.setText(Html.fromHtml(showString));
		myDialogContentView.addView(layout);
		// Only one request dialog exists at a time; a dialog already showing is dismissed before
		// the static field is replaced.
		if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
			requestEggServerDialog.dismiss();
		}
		
		requestEggServerDialog=MyDialogFactory.createMyAlertDialog(context, myDialogContentView);
		if(!can_Cancel) {
			requestEggServerDialog.setCancelable(false);
		}
		
		// Give up: closes the dialog and stops the egg service.
		myDialogContentView.setNegativeButton("放弃", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(DIS_DIALOG, requestEggServerDialog);
				context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
			}
		});
		
		//添加按钮
		myDialogContentView.setButton_2("兑换奖品", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(DIS_DIALOG,requestEggServerDialog);
				// Opens the prize-exchange screen with its URL and navigation and title colours
				// passed as extras.
				Intent intent = new Intent(context, DuiBaActivity.class);
				intent.putExtra("url","http://eggs.example/v19/duiba/duiba_entry.php?");
				intent.putExtra("navColor", "#3A3949");
				intent.putExtra("titleColor", "#ffffff");
				context.startActivity(intent);
			}
		});
		
		// Retry: closes the dialog, broadcasts a close request, reopens the egg app and checks its
		// state again.
		myDialogContentView.setPositiveButton("重试获取", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(DIS_DIALOG,requestEggServerDialog);
				context.sendBroadcast(new Intent("pelvodex_close_request_add_eggs_activity"));
				PackageUtilApiEbi packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(context);
				packageApi.openAppByPackageName(context, news.getPname());
				EggRequestManager.getInstance().checkEggsState(context,news.getPname());
			}
		});
		
		// Shown through the handler, like every other dialog, so it goes through the same
		// exception guard.
		sendMessage(SHOW_DIALOG,requestEggServerDialog);
		
	}

	/**
	 * 添加金蛋,最小单元。
	 * @param context
	 * @param url
	 * @param keys
	 * @param values
	 * @param unmber  次数
	 * @param news
	 * @param userBean
	 */
	private void addEgg(final Context context, final String url,final String[] keys,final String[] values, final int unmber,final News news,final UserBean userBean){
		
		EggsLog.sys("---------- addEgg() ---------------");
				
		if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
			sendMessage(DIS_DIALOG,requestEggServerDialog);
		}
		// Network call; the result arrives in onRequestEnd as a String, or in onRequestError.
		EggHttpApiFactory.createEggHttpApi().request(context, url, keys, values, 2, new RequestHttpListenerAdapter() {
			@Override
			public <T> void onRequestEnd(T obj) {
				
				String data = (String)obj;

				LogCat.i("i", "请求服务器加金蛋结束"+data);
				
				// Shows the raw response only when LogCat logging is enabled.
				showDebugToast(context, data);
				try {

					JSONObject json_obj = new JSONObject(data);
					// Status 1 means success; any other status is reported using the server's
					// "message" field.
					int state = json_obj.getInt("status");

					switch (state) {
					case 1:
						
						EggsLog.sys("state == 1 增加金蛋成功");
						// useegg becomes the golden count and freezegg the silver count; egg is
						// only used for the success text.
						final int useegg = json_obj.getInt("useegg");		
						final int egg = json_obj.getInt("egg");
						final int freezegg = json_obj.getInt("freezegg");
						userBean.setGolden_eggs(useegg);
						userBean.setSilver_eggs(freezegg);
						// Egg state 100 marks the egg as received and is saved to both record
						// tables.
						news.setEggState(100);
						news.setState(1);
						saveEggState(news);
						UserBean.saveUserInfor(context, userBean);
						context.sendBroadcast(new Intent("mmy_eggs_update_data"));

						Intent intent = new Intent("mmy_refresh_top_banner");
						intent.putExtra("type", 2);
						intent.putExtra("bean", userBean);
						context.sendBroadcast(intent);
						
						if(MainFrameActivity.isOpenCheckEggsTask){
							user.putBoolean("isHavaNotFinishEggRequestTask",false).commit();
							user.putString("titleOfNotFinishEggRequestTask",null).commit();
							user.putString("pkgNameOfNotFinishEggRequestTask",null).commit();
							EggsLog.sys("更改任务标识");
						}
						
						if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
							sendMessage(DIS_DIALOG,requestEggServerDialog);
						}
						// The success is also kept in the static fields, so backPelvodexCheck()
						// can show it if the dialog below is not displayed.
						signEggGetState = 1;
						eggNews = news;
						eggSuccessMsg = VersionManager.getCurrentEggDescribe(userBean, 2, egg);

						// After one second the service is stopped and the success dialog is shown;
						// it is only displayed when this app is in the foreground.
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
								getGoldenEggsDialog(getDialogContext(), news, eggSuccessMsg, 1, null, false);
							}
						}, 1000);

						break;
					default:
						// A deep-task failure only prints a message; records are left unchanged.
						if(news.getTag() !=null && news.getTag() instanceof EggJobBean ){
							//深度任务请求失败
							System.out.println("深度任务签到失败");
						}else{
							EggsLog.sys("state == "+state+" 增加金蛋失败");
							// Status 2 is saved as egg state 100, like a success; any other
							// failure saves 4.
							if (state == 2) {
								news.setEggState(100);
							}else{
								news.setEggState(4);
							}
							saveEggState(news);
							if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
								sendMessage(DIS_DIALOG,requestEggServerDialog);
							}
							context.sendBroadcast(new Intent("mmy_eggs_update_data"));
						}
						break;
					}
					// Every status other than 1 ends with the failure dialog one second later,
					// showing the server message and dialog state 2.
					if (state != 1) handler.postDelayed(new Runnable() {
						@Override
						public void run(){
							try {
								context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
								EggsLog.sys("服务器返回的提示信息：" + json_obj.getString("message"));
								eggFailureMsg = json_obj.getString("message");
								signEggGetState = 3;
								eggNews = news;
								eggFailureDialogState = 2;
								getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, null, false);
							} catch (Exception e) {
								EggsLog.thro("服务器返回的提示信息  Exception ", e);
							}
						}
					}, 1000);
					
				} catch (Exception e) {
					// JSON parsing errors are routed through the same error handling as a network
					// failure.
					System.out.println(">>>.. onRequestError");
					onRequestError(e);
				}
				super.onRequestEnd(obj);
				
			}
			
			@Override
			public void onRequestError(Throwable e1) {
				LogCat.e("MMYEggGetTask", e1);
				final String error = e1.getMessage();
				EggsLog.sys("addEgg onRequestError ---> requestAddEggs");
				// A deep task is not retried and its records are not changed; a normal task is
				// saved with state 4 and retried.
				if(news.getTag()!=null && news.getTag() instanceof EggJobBean){
					//做深度任务请求失败
				}else{
					news.setEggState(4);
					saveEggState(news);
					// The retry calls the three-argument overload, so it always goes to the normal
					// endpoint with one attempt fewer.
					requestAddEggs(context, news, unmber-1);
				}
				
				if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
					sendMessage(DIS_DIALOG,requestEggServerDialog);
				}
				
				// The failure dialog is cancelable and carries the error text in the exception
				// log.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						eggFailureMsg = "服务器繁忙，获取金蛋失败，请稍后再试 。";
						signEggGetState = 3;
						eggFailureDialogState = 0;
						eggNews = news;
						eggExceptionLog = "onRequestError:"+error;
						getGoldenEggsDialog(getDialogContext(), news, eggFailureMsg, eggFailureDialogState, eggExceptionLog, true);
					}
				},1000);
				
				super.onRequestError(e1);
				
			}
		});
	}
	
	
	/**
	 * 将金蛋状态保存到安装表和下载表
	 * @param news
	 */
	private void saveEggState(News news) {
		
		// 更新安装数据表
		InstalledRecordsEbi installRecordsEbi=InstalledRecordsFactory.createInstallRecordsImpl(context);
		// Install table: an existing row for the package is updated, otherwise the news is
		// inserted.
		List<News> installedList = installRecordsEbi.queryByPackageNameAndCode(news.getPname(), null);
		
		if (installedList!=null&&installedList.size()>0) {
			installRecordsEbi.update(news);
		}else{
			installRecordsEbi.insert(news);
		}
		
		// 更新下载数据表
		DownloadRecordsEbi downloadRecordsEbi=DownloadRecordsFactry.createDownloadRecordsEbi(context);
		List<News> list = downloadRecordsEbi.queryByPackageNameAndCode(news.getPname(), null);

		// Download table: only an existing first matching row is updated, by copying the egg state
		// and state onto the stored record; nothing is inserted.
		if (list!=null&&list.size()>0) {
			News targetNews = list.get(0);
			targetNews.setEggState(news.getEggState());
			targetNews.setState(news.getState());
			downloadRecordsEbi.update(targetNews);
		}
	
	}
	/**
	 * 获得金蛋的对话框统一管理
	 * @param context
	 * @param news
	 */
	private static void getGoldenEggsDialog(final boolean showDirectly,final Context context, final News news,
			final CharSequence text, final int state, final String ex_message, final boolean isCancelable) {
		
		// With showDirectly, the dialog is shown after one second whatever app is in front;
		// backPelvodexCheck() uses this path.
		if (showDirectly) {
			// 直接在1秒后显示对话框
			new Handler(context.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					EggRequestManager.getInstance().showRequestDialog(context, news, text, state, ex_message,isCancelable);
				}
			}, 1000);

		} else {
			// Without showDirectly, the dialog appears only when the last poll saw this app on
			// top; otherwise the result remains in the static fields for later.
			if (top_packageName != null && top_packageName.equals(MainFrameActivity.context.getPackageName())) {
				// 顶部应用为本应用时才显示对话框
				if (requestEggServerDialog != null && requestEggServerDialog.isShowing()) {
					requestEggServerDialog.dismiss();
				}
				new Handler(context.getMainLooper()).postDelayed(new Runnable() {
					@Override
					public void run() {
						EggRequestManager.getInstance().showRequestDialog(context, news, text, state, ex_message,isCancelable);
					}
				}, 1000);
			}

		}

	}
	
	
	/**
	 * Default path: shown only if this app is in the foreground.
	 */
	private static void getGoldenEggsDialog(Context context, News news,
			CharSequence text, int state, String ex_message, boolean isCancelable) {
		
		getGoldenEggsDialog(false, context, news, text, state, ex_message, isCancelable);
	
	}
	
	/**
	 * Logs with the runtime class name as the tag.
	 */
	public void L(Throwable e) {
		LogCat.e(this.getClass().toString(), e);
	}
	
	/**
	 * 返回本应用时，对数据进行同步，并展示相应的dialog
	 * 
	 * @param context
	 */
	public static void backPelvodexCheck(Context context) {
		// With no egg app recorded there is nothing to report, so the service is stopped.
		if (eggAppPackageName != null && !eggAppPackageName.equals("")) {
			// Stored results take priority: success first, then failure, each shown directly with
			// the saved text.
			if (eggNews != null && signEggGetState == 1 && eggSuccessMsg != null) {
				// 签到成功展示提示信息
				getGoldenEggsDialog(true, context, eggNews, eggSuccessMsg, 1, null, false);
			} else if (eggNews != null && signEggGetState == 3 && eggFailureMsg != null) {
				// 签到失败，展示提示数据
				getGoldenEggsDialog(true, context, eggNews, eggFailureMsg, eggFailureDialogState, eggExceptionLog, false);
			} else {
				// No stored result: the state is checked again, and a null bundle stops the
				// service.
				Bundle bundle = EggRequestManager.getInstance().checkEggsState(context, eggAppPackageName);
				if (bundle == null) {
					context.stopService(new Intent(MainFrameActivity.context, MMYEggGetService.class));
					return;
				}

				eggNews = (News) bundle.getSerializable("bean");
				// A dialog is shown only for states -1 and 0 with news present, or for state 2
				// (request still running).
				if (eggNews == null || (signEggGetState != -1 && signEggGetState != 0)) {
					if (eggNews != null && signEggGetState == 2) {
						// 正在签到，可能没有返回数据
						createRequestEggServerDialog(context, eggNews,
								"正在连接服务器获取金蛋，可能持续数秒，请耐心等待...");
					}
				} else {

					
					String reStr = "";

					// Text depends on eggrunTimes; for example, with a limit of 15 and eggrunTimes
					// 9, the third message says 9 seconds were done and 6 are missing.
					if (eggrunTimes==0) {
						reStr = "亲，尚未发现你已经运行，未满足"+requestEggTime+"秒，" +
								"本次"+ eggNews.getTitle()+"未赠送金蛋。 请重试。";

					}else if (eggrunTimes>=requestEggTime) {
						reStr = "亲，体验期间，请不要切换其他程序，未满足 "
								+"[连续体验 "+requestEggTime +"秒 ]，本次运行"
								+ eggNews.getTitle()
								+ "未赠送金蛋。 请重试。";
					}else {
						reStr = "亲，已经操作了"+eggrunTimes +"秒,还差"+(requestEggTime-eggrunTimes)
								+"秒，未满足"+requestEggTime+
								"秒，本次运行" + eggNews.getTitle()
								+"未赠送金蛋。 请重试。";
						
					}
					
					// The shortfall dialog cannot be cancelled, so the user must pick one of its
					// buttons.
					createRequestEggServerDialog(context, eggNews, reStr, false);
				}
			}
			// Clears the stored result, so the same dialog is not shown again on the next return.
			eggAppPackageName = null;
			eggSuccessMsg = null;
			eggFailureMsg = null;
			eggExceptionLog = null;
		}else {
			context.stopService(new Intent(MainFrameActivity.context,
					MMYEggGetService.class));
		}
	}
	private void showDebugToast(final Context context, final String str) {
		
		// Toast is posted to the main looper because onRequestEnd may run on another thread.
		if(LogCat.isLoggable){

			new Handler(context.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				}
			});
		}
		
	}
}
