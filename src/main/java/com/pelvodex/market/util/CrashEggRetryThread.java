/*
 * Background thread that resumes an unfinished egg request: it reads the package name stored under
 * "pkgNameOfNotFinishEggRequestTask" and asks EggRequestManager for that app's egg state.
 * Depending on the state it clears the pending flags, reports the egg as already taken, or calls
 * requestEgg, which posts a RequestEggsTask to the main-looper handler. The reply lands in
 * AddEggCallback, which saves through saveLocalRecord and retries through requestEgg on failure.
 * retryCount is shared across those retries and caps them. User messages go through
 * showEggMessageDelayed on the main looper after four seconds.
 */
package com.pelvodex.market.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.pelvodex.market.bean.AppInfo;
import com.pelvodex.market.bean.UserInfo;
import com.pelvodex.market.bussiness.api.EggRecordDao;
import com.pelvodex.market.bussiness.api.EggTaskDao;
import com.pelvodex.market.bussiness.impl.HttpManager;
import com.pelvodex.market.bussiness.impl.RecordDaoProvider;
import com.pelvodex.market.bussiness.impl.TaskDaoProvider;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.eggs.exchange.EggLog;
import com.pelvodex.market.ui.eggs.exchange.EggRequestManager;

import java.util.List;

public class CrashEggRetryThread extends Thread  {

	/**
	 * Shared with AddEggCallback, which clears the same pending-task keys after a successful
	 * reply.
	 */
	PrefsStore prefs = null;

	private Context context = null;

	private String pkgName = null;

	/**
	 * Only incremented, so it counts every requestEgg call on this instance, including the first
	 * request.
	 */
	private int retryCount = 0;

	/**
	 * Bound to the context's main looper in the constructor, so tasks posted to it run on the main
	 * thread rather than on this background thread.
	 */
	MainHandler handler = null;

	/**
	 * 构造方法
	 */
	public CrashEggRetryThread(Context context) {
		this.context = context;
		handler = new MainHandler(context.getMainLooper());
		this.prefs = PrefsStore.getInstance(context);
	}

	/**
	 * 开启线程
	 */
	@Override
	public void run() {
		System.out.println("开始在后台为用户获取");
		// A null name means nothing is pending, and the else branch only clears state.
		pkgName = prefs.getString(
				"pkgNameOfNotFinishEggRequestTask", null);
		if (pkgName != null) {EggLog.log("取到了上次失败的包名："
							+ pkgName);
			// 尝试获取app
			Bundle bundle = EggRequestManager.getInstance()
					.checkEggsState(context, pkgName);
			if (bundle != null) {
				// 有此包名对应的app,并且能取到Bundle对象
				int state = bundle.getInt("state", -1);
				AppInfo bean = (AppInfo) bundle
						.getSerializable("bean");EggLog.log(
						"根据包名取得了Bundle对象并转化为News对象");
				// 对Bean对象的状态进行处理
				handleEggState(bean, state);
			} else {
				EggLog.log("没有根据包名取到Bundle对象");
				// 没有找到相应的Bean对象,所以清理状态
				clearPendingState();
			}
		} else {
			EggLog.log("没有取到包名："
							+ pkgName);
			// 取不到包名,所以清理状态
			clearPendingState();
		}
	}

	/**
	 * 重试
	 */
	void requestEgg(final Context context, final AppInfo bean) {
		// The first call from handleEggState makes the count 1, so requests go out on counts 1 to
		// 3 and the fourth call gives up with an apology dialog.
		retryCount++;EggLog.log("times = " + retryCount);
		if (retryCount > 3) {
			showEggMessageDelayed(
					getContext(),
					bean,
					"对不起，" + bean.getName()
							+ "您未成功获取金蛋，请重试获取", 2, null,
					false);
			clearPendingState();
		} else {
			try {
				UserInfo user = UserInfo.load(context);
				String[] keys = {
						"did", "uid", "do" };
				String[] values = {
						bean.getDid(), user.getUid(), "1" };
				EggLog.log("下载获取金蛋 请求参数 url = http://eggserver.market.example/v16/success.php  did = "
								+ bean.getDid() + " uid = " + user.getUid()
								+ " do = 1");
				bean.setRequestState(1);
				RecordDaoProvider.getDao(context).update(bean);
				// RequestEggsTask runs on the main looper's thread, not on this background thread.
				handler.post(new RequestEggsTask(this, context, "http://eggserver.market.example/v16/success.php",
						keys, values, bean, user));
			} catch (Exception e) {
				// Any exception while loading the user or updating the record counts as a failed
				// attempt: the record is marked 4 and requestEgg is called again, using up one
				// retry.
				bean.setEggState(4);
				saveLocalRecord(bean);
				requestEgg(context, bean);
			}
		}
	}

	/**
	 * 显示金蛋信息
	 */
	void showEggMessageDelayed(final Context context, final AppInfo bean,
							   final String message, final int code, final String extra, final boolean isError) {
		// A new Handler on the given context's main looper, so the message task runs on the main
		// thread four seconds later, whatever thread calls this.
		Handler h = new Handler(context.getMainLooper());
		h.postDelayed(new ShowEggMessageTask(this, context, bean, message, code, extra, isError), 4000L);
	}

	/**
	 * 发送请求
	 */
	void sendRequest(Context context, String url, String[] keys, String[] values, AppInfo bean, UserInfo user) {
		// The reply goes to a new AddEggCallback bound to this thread, which is how success and
		// failure come back to saveLocalRecord and requestEgg.
		HttpManager.getInstance().request(context, url, keys, values, 2,
				new AddEggCallback(this, user, bean, context));
	}

	/**
	 * 保存记录
	 */
	final void saveLocalRecord(AppInfo bean) {
		// 如果已经存在一条关于此App的记录则更新,否则插入新的数据
		EggTaskDao dao = TaskDaoProvider.getDao(context);
		// Upsert by app id: an existing task row is updated, otherwise the bean is inserted.
		List<AppInfo> taskList = dao.query(bean.getAppId(),
				(String) null);
		if (taskList != null && taskList.size() > 0) {
			dao.update(bean);
		} else {
			dao.insert(new AppInfo[] { bean });
		}
		EggRecordDao reDao = RecordDaoProvider.getDao(context);
		// The record table is only updated, never inserted into, and only its first matching row
		// gets the egg and request states copied; without a match only the task table changes.
		List<AppInfo> recordList = reDao.query(bean.getAppId(), null);
		if (recordList != null && recordList.size() > 0) {
			AppInfo bean2 = recordList.get(0);
			bean2.setEggState(bean.getEggState());
			bean2.setRequestState(bean.getRequestState());
			reDao.update(bean2);
		}
	}

	/**
	 * 处理金蛋
	 */
	void handleEggState(AppInfo bean, int state) {
		EggLog.log("getEgg state = " + state);
		// States other than -1, 2 and 3 match no case, so nothing is requested and the pending
		// flags stay set.
		switch (state) {
		case -1:
			EggLog.log("getEgg 无需处理");
			clearPendingState();
			break;
		case 2:
			EggLog.log("getEgg 下载获取");
			requestEgg(context, bean);
			break;
		case 3:
			EggLog.log("getEgg 已经获取过");
			clearPendingState();
			handler.post(new ShowEggGotMessageTask(
					this, bean));
			// 对金蛋获取过进行页面提醒
			break;
		}
		// Runs after every case, including states that match none.
		prefs.putBoolean("isFromCrashEggRequestTask", false).commit();
	}

	/**
	 * 清除挂起的状态
	 */
	final void clearPendingState() {
		// The service is stopped on every call, while the pending keys are cleared only when
		// MainFrameActivity.isRunning is true.
		context.stopService(new Intent(MainFrameActivity.mainContext, MMYEggReGetService.class));
		if (MainFrameActivity.isRunning) {
			prefs.putBoolean(
					"isHavaNotFinishEggRequestTask", false).commit();
			prefs.putString(
					"pkgNameOfNotFinishEggRequestTask",
					null).commit();
			EggLog.log("更改任务标识");
		}
	}

	/**
	 * 获得上下文
	 */
	final Context getContext() {
		// Dialogs use the activity's static context rather than the context given to the
		// constructor.
		return MainFrameActivity.mainContext;
	}

	public void cancel() {
	}

	/**
	 * Handler类
	 */
	
	class MainHandler extends Handler {
		public MainHandler(Looper looper) {
			super(looper);
		}
	}
}
