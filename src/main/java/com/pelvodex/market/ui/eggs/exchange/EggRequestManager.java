/*
 * Decides whether an app package should trigger a golden-egg prompt and shows the matching dialog.
 * checkEggsState picks an item and a state from JobActivity's static bean, then the download
 * record, then the install record. checkEggsTip2 runs that check for logged-in users and posts a
 * toast for states 1 and 2. showEggDialog saves the item to both records and builds a dialog whose
 * buttons depend on the state. The single, lazily created instance keeps the current dialog in a
 * package field, and every button listener dismisses the dialog through that field.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.api.AppDao;
import com.pelvodex.market.bussiness.api.AppItemDao;
import com.pelvodex.market.bussiness.factory.DownloadRecordFactory;
import com.pelvodex.market.bussiness.factory.InstallRecordFactory;
import com.pelvodex.market.bussiness.factory.RequestFactory;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.TaskInfo;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.MMYEggReGetService;
import com.pelvodex.market.util.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

public class EggRequestManager {
	private static EggRequestManager instance = null;
	private List<Dialog> dialogs = null;
	/**
	 * Holds the dialog last built by showEggDialog. Every button listener in this package
	 * dismisses through this field, so it must be set before any of them runs.
	 */
	Dialog dialog = null;

	private EggRequestManager() {
		dialogs = new ArrayList<Dialog>();
	}

	public static EggRequestManager getInstance() {
		if (instance == null) {
			instance = new EggRequestManager();
		}
		return instance;
	}

	/**
	 * Returns null unless the user's state string is "1"; otherwise it returns checkEggsState's
	 * result. A failed getPackageInfo lookup is only logged. For state 1 or 2 it posts an
	 * InstallTipRunnable to the main looper, so the toast runs on the UI thread whatever thread
	 * calls this.
	 */
	public Bundle checkEggsTip2(Context context, String packageName) {
		Bundle data = null;
		EggDebugLog
				.logTriple("EggRequestManager", "checkEggsTip()", "检查是否需要进行获取金蛋的提示");
		PackageManager pm = context.getPackageManager();
		boolean isLogin = false;
		String loginState = UserInfo.getInstance(context).getState();
		if (loginState.equals("1")) {
			isLogin = true;
		}
		if (isLogin) {
			try {
				pm.getPackageInfo(packageName, 0);
			} catch (Exception e) {
				FileLogger.errorMessage("EggExpandableGoldenEggsAdapter",
						e.getMessage());
			}
			data = this.checkEggsState(context, packageName);
			if (data != null) {
				int tag = data.getInt("state", -1);
				switch (tag) {
				case 2:
				case 1:
					Handler handler = new Handler(context.getMainLooper());
					handler.post(new InstallTipRunnable(this, context));
					break;
				default:
					break;
				}
			}

		}
		return data;
	}

	/**
	 * Starts MMYEggReGetService only when the stored flag isHavaNotFinishEggRequestTask is true; a
	 * missing flag counts as false.
	 */
	public void startRetryService(final Context context) {
		boolean hasNotFinish = PreferenceStore.getInstance(context).getBoolean(
				"isHavaNotFinishEggRequestTask", false);
		if (hasNotFinish) {
			EggDebugLog.log("有未完成的任务 需要开启线程为用户请求金蛋");
			Intent i = new Intent(context, MMYEggReGetService.class);
			context.startService(i);

		} else {
			EggDebugLog.log("没有未完成的任务 不需要为用户请求金蛋");
		}
	}

	public void showEggDialog(final Context context, final NewsItem item,
			final CharSequence content, final int eggsState,
			final String packageName, final boolean cancelable) {
		// Maps egg state to tip state: 1 to 1, 2 to 2, and both 0 and 3 to 0. Any other value
		// leaves the item's tip state unchanged.
		switch (eggsState) {
		case 1:
			item.setTipState(1);
			break;
		case 2:
			item.setTipState(2);
			break;
		case 0:
			item.setTipState(0);
			break;
		case 3:
			item.setTipState(0);
			break;
		}
		final AppItemDao installItem = InstallRecordFactory.create(context);
		final AppDao downloadedItem = DownloadRecordFactory.create(context);
		installItem.insert(item);
		downloadedItem.insert(item);

		// 显示对话框

		MyDialogContentView contentView = new MyDialogContentView(context);
		// 设置图标不可见
		contentView.setIconVisible(View.GONE);
		// 这里我没有把文字写死，而是从string.xml 中读取出来.
		contentView.setTitle(R.string.pelvodex_dialog_title);
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_golden_eggs_image_text_item, null);
		TextView messageView = (TextView) ll.findViewById(R.id.show_message);
		// 给消息区域的文本添加长按事件
		messageView
				.setOnLongClickListener(new CopyLongClickListener(this,
						packageName, context));
		// The content is cast to String, so it must be a String and not another CharSequence such
		// as a Spanned.
		messageView.setText(Html.fromHtml((String) content));
		contentView.addView(ll);
		// A dialog still showing from an earlier call is dismissed before the field is replaced,
		// because the listeners can reach only the newest dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = DialogUtil.createContentDialog(context, contentView);
		if (!cancelable) {
			dialog.setCancelable(false);
		}
		FileLogger.debugAlias("DEVTAG", "添加一个dialog到队列");
		// Only the dialog shown most recently is kept in dialogs.
		this.dialogs.clear();
		this.dialogs.add(dialog);
		dialog.setOnKeyListener(new NoOpKeyListener(this));
		// State 0 gets give-up, exchange and retry buttons. State 2 gets continue, egg-records and
		// got-it buttons. Any other state gets earn, exchange and OK buttons.
		switch (eggsState) {
		case 0:
			contentView.setNegativeButton("放弃", new CancelButtonListener(this));

			contentView.setButton_2("兑换奖品", new ExchangeItemFromDialogListener(
					this, context));

			contentView.setPositiveButton("重试获取", new RetryRequestListener(
					this, context, item));
			break;
		case 2:
			contentView.setButton_1(" 继续赚金蛋 ", new ContinueButtonListener(this));
			contentView.setButton_2(" 金蛋获取记录 ", new MyEggsListener(this, context));
			contentView.setButton_3(" 知道了 ", new KnownButtonListener(this));
			break;
		default:
			contentView.setNegativeButton("赚金蛋",
					new DismissButtonListener(this));
			contentView.setButton_2("兑换奖品", new ExchangeItemListener(this,
					context));

			contentView.setPositiveButton("确定", new CloseButtonListener(this));
			break;
		}
		dialog.show();

	}

	public void showEggDialog(final Context context, final NewsItem item,
			final String content, final int eggsState, final String packageName) {
		showEggDialog(context, item, content, eggsState, packageName, true);

	}

	public void logError(Throwable e) {
		FileLogger.error(this.getClass().toString(), e);
	}

	public boolean isValidState(int state) {
		switch (state) {
		case 1:
		case 2:
		case 3:
		case 4:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Returns tag 1 when JobActivity has a context and its bean's TaskInfo has priority 1 and
	 * retry count 1, whatever packageName is. Otherwise it returns tag 2 when the package's first
	 * download record has eggsState 1 to 4 and a tip state other than 2. Otherwise it returns tag
	 * 3 when the first install record passes the same test. It returns null if nothing matched,
	 * else a Bundle holding "state" and "bean". Example: with no job bean and a download record
	 * with eggsState 3 and tip state 0, the result is state 2.
	 */
	public Bundle checkEggsState(Context context, String packageName) {
		EggDebugLog.log("EggRequestManager checkEggsState 检查指定指定条件的程序 获取金蛋的前的相关状态");
		Bundle data = null;
		NewsItem downItem = null;
		int tag = -1;
		if (JobActivity.appContext != null && JobActivity.appBean != null) {
			TaskInfo info = (TaskInfo) JobActivity.appBean.getTag();
			if (info != null && info.getPriority() == 1
					&& info.getRetryCount() == 1) {
				downItem = JobActivity.appBean;
				tag = 1;
			}
		}
		if (downItem == null) {
			AppItemDao installRecord = InstallRecordFactory.create(context);
			AppDao downRecord = DownloadRecordFactory.create(context);
			List<NewsItem> downLoad = downRecord.query(packageName, null);
			if (downLoad != null && downLoad.size() > 0
					&& downLoad.get(0).getTipState() != 2
					&& isValidState(downLoad.get(0).getEggsState())) {
				FileLogger.info("DEVTAG", "下载获取积分");
				tag = 2;
				downItem = downLoad.get(0);
			} else {
				List<NewsItem> item = installRecord.query(packageName,
						(String) null);
				if (item != null && item.size() > 0
						&& isValidState(item.get(0).getEggsState())
						&& item.get(0).getTipState() != 2) {
					FileLogger.info("DEVTAG", "提示 该应用已经获取过金蛋");
					downItem = item.get(0);
					tag = 3;
				} else if (item != null && item.size() > 0
						&& !isValidState(item.get(0).getEggsState())) {
					FileLogger.info("DEVTAG", "无需处理1");
				} else {
					FileLogger.info("DEVTAG", "无需处理2");
				}
			}
		}
		EggDebugLog
				.log("EggRequestManager checkEggsState 检查指定指定条件的程序 获取金蛋的前的相关状态  state = "
						+ tag);
		if (downItem != null) {
			data = new Bundle();
			data.putInt("state", tag);
			data.putSerializable("bean", downItem);
		}

		return data;
	}

	public void requestGlobalConfig(final Context context) {
		// GlobalConfigCallback saves the reply's opentime under request_eggs_times, the value
		// InstallTipRunnable later puts into its toast.
		RequestFactory.createAdapter(4).request(
				"http://eggserver.example/v16/common/global.php",
				new GlobalConfigCallback(this, context));
	}
}
