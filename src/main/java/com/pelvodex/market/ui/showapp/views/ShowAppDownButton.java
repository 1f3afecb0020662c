/*
 * Shows one app's download button and drives that app's download, install and launch from it. A
 * tap goes to onClick, which acts on the bean's user-facing state. Callbacks from the shared
 * download manager set the bean's real download state, and update() then redraws on the main
 * thread: updateShowState turns the real state into a user-facing state, and updateShowButton
 * draws the text, colours and progress for it. setBean must be called before any tap, callback or
 * broadcast reaches the button, and clear() later removes the broadcast receiver and the download
 * listener. For beans whose ids match "11111", "11113", "11114" or "11115", the flags isSuc,
 * isClick and isDownApp set the order of the click, download-finish and install reports.
 */
package com.pelvodex.market.ui.showapp.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.CrashApplication;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.DateUtil;
import com.pelvodex.market.ui.util.DevFileUtil;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.CommonAppDownUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.Report360Util;
import com.pelvodex.market.util.ReportUtils;
import com.pelvodex.market.vo.NewDownBean;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.io.File;

/**
 * 应用下载按钮 使用前调用setBean(bean)方法
 * 
 */
public class ShowAppDownButton extends FrameLayout {

	/**
	 * Kept from the constructor only for UserBean.getInstance in quyuansu; every other place uses
	 * getContext().
	 */
	private Context context;

	/** 调用setBean()方法给bean赋值 调用clear()方法注销listener **/
	private News bean = null;
	/** 界面更新 **/
	private Handler handler = null;
	/** 广播接受器 **/
	private MyBroadcastReceiver receiver = null;
	/** 安装 运行 api **/
	private PackageUtilApiEbi packageApi = null;

	/** 显示下载状态 **/
	private TextView btn_text = null;
	/** 显示进度 **/
	private TextView tv_progress = null;
	/** 显示下载进度条 **/
	private ShowAppDownProgressBar progressBar = null;

	/**
	 * True until the first tap on a bean with one of the reported ids, so the click reports go out
	 * once per button instance.
	 */
	private boolean isSuc = true;
	/**
	 * Lets only the first MD5 success record isDownApp and send the download-finish reports; later
	 * successes just update the state.
	 */
	private boolean isMD5 = true;

	/**
	 * 为1时点击等待状态的按钮会取消下载，取消后为0
	 */
	private int wait_sign = -1;

	/**
	 * 是否已点击下载，用于下载完成时上报
	 */
	public boolean isClick = false;

	/**
	 * 校验成功后的应用名称
	 */
	private String isDownApp = "";

	/**
	 * 下载监听器
	 */
	private DownLoadListener downListenern = new DownLoadListener() {

		// Acts only for this button's bean. On the first success for a reported id it stores the
		// title in isDownApp, which the install broadcast later checks. If the user tapped this
		// button it also sends the download-finish reports once. For every matching bean it then
		// sets verify-success, which updateShowState turns into SHOW_STATE_DOWN_SUCCESS ("安装").
		@Override
		public void onVerifyMd5Success(Downloader downBean) {
			if (isNeedUpdate(downBean.getDownBean())) {
				// The null check comes before the id comparisons, so beans without an id skip all
				// reporting but still reach the state change below.
				if (isMD5 && bean.getId() != null) {
					if (bean.getId().equals("11111")) {
						isMD5 = false;
						isDownApp = bean.getTitle();
						if (isClick) {
							// Per quyuansu's doc, report types 4 and 5 mark a finished download;
							// clearing isClick afterwards stops a second send.
							quyuansu(bean.getCooperation(), bean.getPname(),
									bean.getChannel(), bean.getSequence(), "4");
							quyuansu(bean.getCooperation(), bean.getPname(),
									bean.getChannel(), bean.getSequence(), "5");
							isClick = false;
						}
					} else if ("11113".equals(bean.getId())) {
						isMD5 = false;
						isDownApp = bean.getTitle();
						if (isClick) {
							isClick = false;
							Report360Util.report360ClickAndDownFinishAndInstallFinish(bean,"2");
							Report360Util.report360(bean.getCooperation(), bean.getPname(), "4");
						}
					} else if ("11114".equals(bean.getId())) {
						isMD5 = false;
						isDownApp = bean.getTitle();
						if (isClick) {
							isClick = false;
							ReportUtils.THReport(bean.getCooperation(), bean.getPname(), "4", bean.getDownload_tracking_url());
							ReportUtils.THReport(bean.getCooperation(), bean.getPname(), "5", bean.getInstallbegin_tracking_url());
						}
					} else if ("11115".equals(bean.getId())) {
						isMD5 = false;
						isDownApp = bean.getTitle();
						if (isClick) {
							isClick = false;
							Report360Util.report360ClickAndDownFinishAndInstallFinish(bean,"2");
							Report360Util.report360(bean.getCooperation(), bean.getPname(), "4");
						}
					}
				}
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWN_VERIFY_SUCCESS);
				update();
			}

		}

		@Override
		public void onVerifyMd5Fail(Downloader downBean) {

			// A failed check maps to SHOW_STATE_CAN_DOWN, so the button offers the download again.
			if (isNeedUpdate(downBean.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWN_VERIFY_FAILURE);
				update();
			}

		}

		@Override
		public void onVerifyMd5(Downloader downBean) {

			// Real progress is set to 100 while the state stays DOWNING, so updateProgeress counts
			// the shown value up to 100. It then switches to DOWN_FINISH, and the button shows
			// "校验中".
			if (isNeedUpdate(downBean.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWNING);
				bean.setRealDownProgress(100);
				update();
			}

		}

		@Override
		public void onRequestHijacked(Downloader downBean) {

			if (isNeedUpdate(downBean.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWNING);
				update();
			}

		}

		// Ignored: neither this handler nor onPelvoDexDomainNameCorrection changes the button.
		@Override
		public void onHijackedIsGood(Downloader downBean) {
		}

		@Override
		public void onDownStart(Downloader downBean) {

			if (isNeedUpdate(downBean.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWNING);
				update();
			}

		}

		@Override
		public void onDownQueueOffer(Task task) {

			// This callback receives a Task rather than a Downloader, but it is matched by the
			// same DownBean tag.
			if (isNeedUpdate(task.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_INQUEUE);
				update();
			}

		}

		@Override
		public void onDownProgressChange(Downloader downBean, int downid,
				int downPosition, int downLength) {

			if (isNeedUpdate(downBean.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWNING);
				// The float factor keeps integer division from cutting the result to 0. For
				// example, 3500 of 10000 bytes gives 0.35 × 100 = 35. With a downLength of 0, the
				// float result is Infinity (cast to Integer.MAX_VALUE) or NaN (cast to 0) instead
				// of an exception.
				bean.setRealDownProgress((int) (1.0f * downPosition / downLength * 100));
				// The shown progress is animated toward the real value and never allowed above it.
				// If real progress drops, for example to 10 after a restart while 40 is shown, the
				// shown value falls to 10.
				if (bean.getShowDownProgress() > bean.getRealDownProgress()) {
					bean.setShowDownProgress(bean.getRealDownProgress());
				}
				update();
			}

		}

		@Override
		public void onDownError(Downloader downBean, int downid, int errorCode) {
			if (isNeedUpdate(downBean.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWN_FAILURE);
				update();
			}

		}

		@Override
		public void onDownCanceled(Downloader downBean, Task task) {

			if (isNeedUpdate(downBean.getDownBean())) {
				// SUSPENDED maps to SHOW_STATE_CAN_DOWN, and updateShowButton shows "继续 " because
				// the real progress is still above 0.
				bean.setRealDownState(NewDownBean.DOWN_STATE_SUSPENDED);
				update();
			}

		}

		@Override
		public void onAppDownFirst(Downloader downBean) {

			if (isNeedUpdate(downBean.getDownBean())) {
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWNING);
				update();
			}

		}

		@Override
		public void onPelvoDexDomainNameCorrection(Downloader downBean,
				boolean isGoToDownBean) {
		}
	};

	public ShowAppDownButton(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public ShowAppDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ShowAppDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	/**
	 * The handler is created first because update() posts to it, and callbacks or broadcasts may
	 * arrive once the receiver and listener exist. initView comes last, and its listener thread
	 * starts only after the views it redraws are found.
	 */
	private void init() {
		handler = new Handler(getContext().getMainLooper());
		packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(getContext());
		initReceiver();// 初始化广播接受器
		initView();// 初始化界面
	}

	/**
	 * 初始化广播接受器
	 */
	private void initReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		// Each of these actions is handled in MyBroadcastReceiver.onReceive; "mmy_package_added"
		// is received but does nothing.
		filter.addAction("mmy_down_state");
		filter.addAction("mmy_root_installing");
		filter.addAction("mmy_package_added");
		filter.addAction("exit_pelvodex_market");
		filter.addAction("com.pelvodex.market.util.liebao.install");
		// Only senders holding the app's signature permission (the app itself) reach this receiver.
		getContext().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Passing this as the root attaches the layout's children to this FrameLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.show_app_item_bottom_btn, this);// 加载布局文件
		btn_text = (TextView) findViewById(R.id.btn_action);// 获取按钮文本
		tv_progress = (TextView) findViewById(R.id.tv_progress);// 获取进度文本
		tv_progress.setVisibility(View.INVISIBLE);
		progressBar = (ShowAppDownProgressBar) findViewById(R.id.pb_downloadbar);// 获取进度条对象
		setDownListener();
	}

	/**
	 * 设置下载监听器，下载服务未就绪时每秒重试
	 */
	private void setDownListener() {
		// Runs on its own thread so the constructor does not block while
		// CommonUtil.DownServerManager is still null; it checks again once per second.
		new Thread(new Runnable() {

			@Override
			public void run() {
				bindService();
			}

			private void bindService() {
				if (CommonUtil.DownServerManager != null) {
					// Locks on the same object as clear(). If clear() ran first, downListenern is
					// null and nothing is added; otherwise clear() finds the listener registered
					// and removes it.
					synchronized (ShowAppDownButton.this) {
						if (ShowAppDownButton.this.downListenern != null)
							CommonUtil.DownServerManager
									.addOnDownListener(ShowAppDownButton.this.downListenern);
					}
				} else {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Retries by calling itself after the sleep; an interrupt is only printed, and
					// the next try still follows.
					bindService();
				}
			}
		}).start();
	}

	public void setBean(News bean) {
		this.bean = bean;
		// The progress bar gets the same News object, so both views read one shared state.
		progressBar.setBean(bean);
	}

	public void onClick(View v) {
		// For a reported id, the first tap sends the click reports (types 2 and 3 for quyuansu,
		// "1"/"2" for the Report360Util ids, THReport types 2 and 3 with click and download-begin
		// tracking URLs) and sets isClick so the finish reports can follow.
		if (bean.getId() != null && bean.getId().equals("11111")) {
			if (isSuc) {
				isClick = true;
				quyuansu(bean.getCooperation(), bean.getPname(),
						bean.getChannel(), bean.getSequence(), "2");
				quyuansu(bean.getCooperation(), bean.getPname(),
						bean.getChannel(), bean.getSequence(), "3");
				isSuc = false;
			}
		}
		if ("11113".equals(bean.getId())) {
			if (isSuc) {
				isSuc = false;
				isClick = true;
				Report360Util.report360ClickAndDownFinishAndInstallFinish(bean,"1");
				Report360Util.report360(bean.getCooperation(), bean.getPname(), "2");
			}
		}
		if ("11114".equals(bean.getId())) {
			if (isSuc) {
				isSuc = false;
				isClick = true;
				ReportUtils.THReport(bean.getCooperation(), bean.getPname(), "2", bean.getClick_tracking_url());
				ReportUtils.THReport(bean.getCooperation(), bean.getPname(), "3", bean.getDownbegin_tracking_url());
			}
		}
		if ("11115".equals(bean.getId())) {
			if (isSuc) {
				isSuc = false;
				isClick = true;
				Report360Util.report360ClickAndDownFinishAndInstallFinish(bean,"1");
				Report360Util.report360(bean.getCooperation(), bean.getPname(), "2");
			}
		}
		// Acts on the state the user sees, not the real download state.
		switch (bean.getShowUserDownState()) {
		case NewDownBean.SHOW_STATE_CAN_DOWN:
		case NewDownBean.SHOW_STATE_SUSPEND:

			Toast.makeText(getContext(), "开始下载...", Toast.LENGTH_LONG).show();
			// 如果是蛋类游戏
			if (CommonUtil.DownServerManager != null
					&& bean.isNeesEggDown(getContext(),
							UpdateDataStateUtil.installAppList)) {
				CommonAppDownUtil.getInstance().exeDown(getContext(), bean,
						new Handler(getContext().getMainLooper()),
						new CommonAppDownUtil.OnDownListener() {

							@Override
							public void onDownloadCancel(int t, News data) {
								bean.setRealDownState(NewDownBean.DOWN_STATE_SUSPENDED);
								update();
							}

							@Override
							public void onDownload(int t, News data) {
							}
						});
			} else {
				if (CommonUtil.DownServerManager != null) {
					Toast.makeText(getContext(), "开始下载...", Toast.LENGTH_LONG).show();
					CommonUtil.DownServerManager.exeDown(getContext(),
							bean.getDownBean());
				}
			}
			// Set to INQUEUE right away so the button shows "等待" before the manager reports
			// anything. wait_sign = 1 allows one cancel from the waiting state.
			bean.setRealDownState(NewDownBean.DOWN_STATE_INQUEUE);
			progressBar.setVisibility(View.VISIBLE);
			update();
			wait_sign = 1;
			break;
		case NewDownBean.SHOW_STATE_WAITING:
			// After a cancel, wait_sign is 0, so further taps on "请稍后" do nothing until a new
			// start sets it back to 1.
			if (wait_sign == 1) {
				CommonUtil.DownServerManager.cancelDown(bean.getDownBean());
				Toast.makeText(getContext(), "取消下载...", Toast.LENGTH_LONG).show();
				bean.setShowUserDownState(NewDownBean.SHOW_STATE_WAITING);
				updateShowButton();
				wait_sign = 0;
			}
			break;
		case NewDownBean.SHOW_STATE_INQUEUE:
		case NewDownBean.SHOW_STATE_DOWNING:
			// The state is set to WAITING ("请稍后") and redrawn without update(), so updateShowState
			// does not overwrite it. The real state later becomes SUSPENDED through
			// onDownCanceled, which maps back to CAN_DOWN.
			CommonUtil.DownServerManager.cancelDown(bean.getDownBean());
			Toast.makeText(getContext(), "取消下载...", Toast.LENGTH_LONG).show();
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_WAITING);
			updateShowButton();
			wait_sign = 0;
			break;
		case NewDownBean.SHOW_STATE_DOWN_SUCCESS:
			btn_text.setText("安装");
			// The label is set right away; packageApi does the actual install, and the installing
			// state arrives by broadcast.
			packageApi.installApkByNews(getContext(), bean);
			break;
		case NewDownBean.SHOW_STATE_INSTALLED:
			btn_text.setText("运行");
			packageApi.openAppByPackageName(getContext(), bean.getPname());
			break;
		case NewDownBean.SHOW_STATE_INSTALLING:
			btn_text.setText("安装中");
			break;
		case NewDownBean.SHOW_STATE_VERIFYING:
			btn_text.setText("正在校验");
			break;
		default:
			break;
		}
	}

	/**
	 * 刷新界面
	 */
	public void update() {
		// Listener callbacks can run off the UI thread, so the redraw is posted to the main-looper
		// handler.
		handler.post(new Runnable() {
			@Override
			public void run() {
				// INSTALLING and INSTALLED are set by broadcasts or other code and have no
				// real-state source. Skipping updateShowState keeps a later callback from mapping
				// them back, for example to DOWN_SUCCESS.
				if (ShowAppDownButton.this.bean.getShowUserDownState() != NewDownBean.SHOW_STATE_INSTALLING
						&& ShowAppDownButton.this.bean.getShowUserDownState() != NewDownBean.SHOW_STATE_INSTALLED) {
					updateShowState();
				}
				updateShowButton();
			}
		});
	}

	/**
	 * 更新界面
	 */
	public void updateShowButton() {
		// Resets the shared look before the switch: label visible, gray text, no background. The
		// two visibility calls leave the progress text invisible.
		btn_text.setVisibility(View.VISIBLE);
		tv_progress.setVisibility(View.VISIBLE);
		tv_progress.setVisibility(View.INVISIBLE);
		btn_text.setTextColor(getContext().getResources().getColor(
				R.color.text_gray_6));
		btn_text.setBackgroundDrawable(null);
		switch (bean.getShowUserDownState()) {

		case NewDownBean.SHOW_STATE_CAN_DOWN:
		case NewDownBean.SHOW_STATE_SUSPEND:
			// Real progress above 0 means a partial download, so a download cancelled at 40% shows
			// "继续 " and keeps animating the progress.
			if (bean.getRealDownProgress() > 0) {
				btn_text.setTextColor(getContext().getResources().getColor(
						R.color.text_white));
				btn_text.setText("继续 ");
				updateProgeress();
			} else {
				tv_progress.setVisibility(View.INVISIBLE);
				// A bean state of 6 shows white "更新" without the green background; every other
				// state shows the green "下载".
				if (bean.getState() == 6) {
					btn_text.setTextColor(getContext().getResources().getColor(
							R.color.text_white));
					btn_text.setText("更新");
				} else {
					btn_text.setText("下载");
					btn_text.setTextColor(getContext().getResources().getColor(
							R.color.text_white));
					btn_text.setBackgroundResource(R.drawable.showapp_btn_green_style);
				}
			}
			// The progress bar is null after clear(), so the check avoids redrawing a released
			// bar.
			if (progressBar != null)
				progressBar.update();
			break;
		case NewDownBean.SHOW_STATE_WAITING:
			tv_progress.setVisibility(View.INVISIBLE);
			btn_text.setText("请稍后");
			break;
		case NewDownBean.SHOW_STATE_INQUEUE:
			tv_progress.setVisibility(View.INVISIBLE);
			btn_text.setText("等待");
			break;
		case NewDownBean.SHOW_STATE_DOWNING:
			btn_text.setTextColor(getContext().getResources().getColor(
					R.color.text_back_3));
			btn_text.setText("下载中");
			updateProgeress();
			break;
		case NewDownBean.SHOW_STATE_DOWN_SUCCESS:
			btn_text.setText("安装");
			tv_progress.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			btn_text.setTextColor(getContext().getResources().getColor(
					R.color.text_white));
			btn_text.setBackgroundResource(R.drawable.showapp_btn_green_style);
			break;
		case NewDownBean.SHOW_STATE_INSTALLED:
			btn_text.setText("运行");
			tv_progress.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			btn_text.setTextColor(getContext().getResources().getColor(
					R.color.text_white));
			btn_text.setBackgroundResource(R.drawable.showapp_btn_green_style);
			break;
		case NewDownBean.SHOW_STATE_INSTALLING:
			btn_text.setText("安装中");
			btn_text.setTextColor(getContext().getResources().getColor(
					R.color.text_white));
			btn_text.setBackgroundResource(R.drawable.showapp_btn_green_style);
			tv_progress.setVisibility(View.INVISIBLE);
			break;
		case NewDownBean.SHOW_STATE_VERIFYING:
			btn_text.setText("校验中");
			btn_text.setTextColor(getContext().getResources().getColor(
					R.color.text_white));
			btn_text.setBackgroundResource(R.drawable.showapp_btn_green_style);
			tv_progress.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据真实下载状态更新 用户下载状态
	 */
	private void updateShowState() {
		// Four real states (default, suspended, failure and verify failure) all become CAN_DOWN. A
		// finished but unchecked download shows VERIFYING, and any state not listed leaves the
		// user state unchanged.
		switch (bean.getRealDownState()) {
		case NewDownBean.DOWN_STATE_DEFAULT:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_CAN_DOWN);
			break;
		case NewDownBean.DOWN_STATE_INQUEUE:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_INQUEUE);
			break;
		case NewDownBean.DOWN_STATE_DOWNING:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_DOWNING);
			break;
		case NewDownBean.DOWN_STATE_SUSPENDING:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_WAITING);
			break;
		case NewDownBean.DOWN_STATE_SUSPENDED:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_CAN_DOWN);
			break;
		case NewDownBean.DOWN_STATE_DOWN_FINISH:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_VERIFYING);
			break;
		case NewDownBean.DOWN_STATE_DOWN_FAILURE:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_CAN_DOWN);
			break;
		case NewDownBean.DOWN_STATE_DOWN_VERIFY_SUCCESS:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_DOWN_SUCCESS);
			break;
		case NewDownBean.DOWN_STATE_DOWN_VERIFY_FAILURE:
			bean.setShowUserDownState(NewDownBean.SHOW_STATE_CAN_DOWN);
			break;
		default:
			break;
		}
	}

	/**
	 * 更新下载进度 下载完成显示 校验中
	 */
	private void updateProgeress() {
		// The shown progress moves toward the real progress by 1 every 100 ms while the user state
		// is DOWNING. For example, shown 30 and real 35 prints 31 to 35 over about half a second,
		// and after that the middle branch keeps printing 35.
		if (bean.showDownProgress >= 100) {
			// Reaching 100 while still DOWNING switches the real state to DOWN_FINISH, and
			// update() maps it to VERIFYING. The next pass no longer sees DOWNING, so this branch
			// does not loop.
			boolean verifying = bean.getRealDownState() == NewDownBean.DOWN_STATE_DOWNING;
			if (verifying)
				bean.setRealDownState(NewDownBean.DOWN_STATE_DOWN_FINISH);
			SpannableString str = new SpannableString("100%");
			// The span shrinks only the last character, the "%", to 70% size.
			str.setSpan(new RelativeSizeSpan(0.7f), str.length() - 1,
					str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_progress.setText(str);
			if (verifying)
				update();
		} else if (bean.getShowDownProgress() >= bean.getRealDownProgress()) {
			SpannableString str = new SpannableString(
					bean.getRealDownProgress() + "%");
			str.setSpan(new RelativeSizeSpan(0.7f), str.length() - 1,
					str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_progress.setText(str);
		} else {
			bean.setShowDownProgress(bean.getShowDownProgress() + 1);
			SpannableString str = new SpannableString(bean.getShowDownProgress()
					+ "%");
			str.setSpan(new RelativeSizeSpan(0.7f), str.length() - 1,
					str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_progress.setText(str);
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// Checked again before each step, so the animation stops as soon as the user
					// state leaves DOWNING, for example after a cancel.
					if (bean.getShowUserDownState() == NewDownBean.SHOW_STATE_DOWNING)
						updateProgeress();
				}
			}, 100);
		}
	}

	private boolean isNeedUpdate(DownBean downBean) {
		// The DownBean tag is cast to News; the listener hears other buttons' downloads as well,
		// and only the tag match counts.
		return isNeedUpdate((News) downBean.getTag());
	}

	/**
	 * 判断是否需要自身更新
	 * 
	 * @param bean
	 * @return
	 */
	private boolean isNeedUpdate(News bean) {
		// Matching uses News.equals against this button's bean, so events for any other app are
		// ignored.
		if (bean.equals(this.bean)) {// 是本按钮对应的应用时,更新自己
			return true;
		}

		return false;
	}

	/**
	 * 广播接受器
	 * 
	 * 
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("mmy_down_state")) {
				// Only broadcasts carrying isDownServerManager = true reset this bean to CAN_DOWN;
				// the redraw skips update() and the real state.
				if (intent.getBooleanExtra("isDownServerManager", false)) {
					News data = (News) intent.getSerializableExtra("bean");
					if (isNeedUpdate(data)) {
						bean.setShowUserDownState(NewDownBean.SHOW_STATE_CAN_DOWN);
						updateShowButton();
					}
				}
			} else if (action.equals("mmy_root_installing")) {
				News data = (News) intent.getSerializableExtra("bean");
				if (isNeedUpdate(data)) {
					// The installing label is shown only when the real progress has reached 100.
					if (bean.getRealDownProgress() == 100) {
						bean.setShowUserDownState(NewDownBean.SHOW_STATE_INSTALLING);
						updateShowButton();
					}
				}
			} else if (action.equals("exit_pelvodex_market")) {
				if (receiver != null) {
					// Setting receiver to null after unregistering keeps clear() from
					// unregistering the same receiver a second time.
					getContext().unregisterReceiver(receiver);
					receiver = null;
				}
			} else if (action.equals("mmy_package_added")) {
			} else if (action.equals("com.pelvodex.market.util.liebao.install")) {
				// The install report goes out only if a verified download recorded this title in
				// isDownApp. Clearing it afterwards sends the report once; id "11114" sends
				// nothing here.
				if (bean.getId() != null) {
					if (bean.getId().equals("11111")) {
						if (isDownApp.equals(bean.getTitle())) {
							quyuansu(bean.getCooperation(), bean.getPname(), bean.getChannel(), bean.getSequence(), "6");
							isDownApp = "";
						}
					} else if ("11113".equals(bean.getId())) {
						if (isDownApp.equals(bean.getTitle())) {
							Report360Util.report360ClickAndDownFinishAndInstallFinish(bean,"3");
							Report360Util.report360(bean.getCooperation(), bean.getPname(), "6");
							isDownApp = "";
						}
					} else if ("11114".equals(bean.getId())) {
					} else if ("11115".equals(bean.getId())) {
						if (isDownApp.equals(bean.getTitle())) {
							Report360Util.report360(bean.getCooperation(), bean.getPname(), "6");
							Report360Util.report360ClickAndDownFinishAndInstallFinish(bean,"3");
							isDownApp = "";
						}
						
					}
				}
			}
		}
	}

	/**
	 * 清除 移除下载监听器 移除广播接受器 清除进度条
	 */
	public void clear() {
		// Unregisters the receiver, removes the listener under the same lock used by the binding
		// thread, and releases the progress bar. Calling update or updateShowButton after this is
		// not guarded.
		if (receiver != null) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
		synchronized (this) {
			if (CommonUtil.DownServerManager != null) {
				CommonUtil.DownServerManager.removeDownListener(downListenern);
			}
			downListenern = null;
		}
		if (progressBar != null) {
			progressBar.clear();
			progressBar = null;
		}
	}

	/**
	 * Exposes the button's label view to callers.
	 */
	public TextView getTextView() {
		return this.btn_text;
	}

	/**
	 * 趣元素上报
	 * 
	 * @param cooperation
	 *            合作类型
	 * @param pkgname
	 *            包名
	 * @param channel
	 *            渠道
	 * @param sequence
	 *            序号
	 * @param reporttype
	 *            上报类型，点击为2、3，下载完成为4、5，安装完成为6
	 */
	private void quyuansu(String cooperation, final String pkgname,
			String channel, String sequence, final String reporttype) {
		// Logs and returns before any request when cooperation is empty. Otherwise it appends a
		// start line to a dated file, logs the fields as a query string with the token masked, and
		// sends the same fields as name/value arrays. The response callbacks append success or
		// failure lines to separate dated files.
		LogUtil.d("reporttype :" + reporttype);
		final UserBean userBean = UserBean.getInstance(context);
		if (TextUtils.isEmpty(cooperation)) {
			return;
		}
		{
			String start = "上报开始 ------------ 包名为:" + pkgname + ",上报类型为："
					+ reporttype + "\n";
			try {
				// The file path is external storage, then "qysshangbao", then today's date from
				// DateUtil with "-ks.log". Any exception is printed so that a logging failure does
				// not stop the report.
				File logfile = new File(Environment.getExternalStorageDirectory() + File.separator + "qysshangbao" + File.separator + DateUtil.getTodayData() + "-ks.log");
				DevFileUtil.getInstance().writeFileAppend(logfile,start.getBytes());
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		LogUtil.e("趣元素上报" + reporttype,
				"http://api.adreport.example/ads/cooprp"
						+ "?uid=" + userBean.getUid()
						+ "&ximei=" + AppUtils.getPhoneImei(CrashApplication.context)
						+ "&xwifimac=" + AppUtils.getWifiId(CrashApplication.context)
						+ "&xchannel=" + AppUtils.getAppChannel(CrashApplication.context)
						+ "&xversioncode=" + AppUtils.getVersionCode(CrashApplication.context)
						+ "&token=" + "***"
						+ "&xphone=" + ""
						+ "&ximsi=" + AppUtils.getPhoneImsi(CrashApplication.context)
						+ "&xosversion=" + AppUtils.getSystemVersion()
						+ "&xbrand=" + AppUtils.getPhoneBrand()
						+ "&xresolution=" + AppUtils.getPhoneResolution(CrashApplication.context)
						+ "&api_level=" + AppUtils.getSystemApi()
						+ "&iswebview=" + "1"
						+ "&sign=" + ""
						+ "&xaid=" + AppUtils.getAndroidID(CrashApplication.context)
						+ "&xmnc=" + AppUtils.getMno(CrashApplication.context)
						+ "&xmcc=" + AppUtils.getMcc(CrashApplication.context)
						+ "&ua="   + System.getProperty("http.agent")
						+ "&xlang="   + AppUtils.getLanguage()
						+ "&xip=" + Constant.XIP 
                        + "&xphonemodel=" + AppUtils.getPhoneModel() 
                        + "&xnettype=" + AppUtils.getNetWorkType(CrashApplication.context)  
						+ "&xlac=" + AppUtils.getLac(CrashApplication.context)  
                        + "&xcid=" + AppUtils.getCid(CrashApplication.context)  
                        + "&xwifiid=" + AppUtils.getWifiId(CrashApplication.context)
                        + "&xmno=" + AppUtils.getMno(CrashApplication.context)
						+ "&reporttype=" + reporttype
						+ "&cooptype=" + cooperation
						+ "&source=" + "1"
						+ "&pkgname=" + pkgname 
						+ "&report_url=" + "" 
						+ "&channel=" + channel 
						+ "&sequence=" + sequence  
				);
		// The names and values arrays are matched by position and each holds 33 entries; adding or
		// moving a field means changing both arrays at the same index.
		String[] names = new String[] { "uid", "ximei", "xwifimac", "xchannel",
				"xversioncode", "token", "xphone", "ximsi", "xosversion",
				"xbrand", "xresolution", "api_level", "iswebview", "sign",
				"xaid", "xmnc", "xmcc", "ua", "xlang", "xip", "xphonemodel",
				"xnettype", "xlac", "xcid", "xwifiid", "xmno", "reporttype","cooptype","source",
				"pkgname", "report_url", "channel","sequence" };
		// The uid falls back to the first 7 characters of the Android ID when the user has no uid;
		// the token is filled from userBean.getMayiKey().
		String[] values = new String[] {
				userBean.getUid() != null ? userBean.getUid() : AppUtils.getAndroidID(CrashApplication.context).substring(0, 7),
				AppUtils.getPhoneImei(CrashApplication.context),
				AppUtils.getWifiId(CrashApplication.context),
				AppUtils.getAppChannel(CrashApplication.context),
				AppUtils.getVersionCode(CrashApplication.context) + "",
				userBean.getMayiKey(), "",
				AppUtils.getPhoneImsi(CrashApplication.context),
				AppUtils.getSystemVersion(), AppUtils.getPhoneBrand(), 
				AppUtils.getPhoneResolution(CrashApplication.context),
				AppUtils.getSystemApi() + "","1", "",
				AppUtils.getAndroidID(CrashApplication.context),AppUtils.getMno(CrashApplication.context), AppUtils.getMcc(CrashApplication.context),System.getProperty("http.agent"), AppUtils.getLanguage(),Constant.XIP, AppUtils.getPhoneModel(), 
				AppUtils.getNetWorkType(CrashApplication.context), AppUtils.getLac(CrashApplication.context), AppUtils.getCid(CrashApplication.context),AppUtils.getWifiId(CrashApplication.context),AppUtils.getMno(CrashApplication.context), reporttype, cooperation, "1", pkgname, "", channel ,sequence
		};
		HttpApiFactry.createHttpApiEbi(3).request("http://api.adreport.example/ads/cooprp", names, values,
				new RequestHttpListener() {

					@Override
					public void onRequestStart() {

					}

					@Override
					public <T> void onRequestEnd(T response) {
						// The response is cast to String before it is logged to the "-cgcg.log"
						// file.
						String s = (String)response;
						{
							String start = "上报成功 ------------ 包名为:" + pkgname + "成功上报类型为："
									+ reporttype + ",成功信息为:" + s + "\n";
							try {
								File logfile = new File(Environment.getExternalStorageDirectory() + File.separator + "qysshangbao" + File.separator + DateUtil.getTodayData() + "-cgcg.log");
							    DevFileUtil.getInstance().writeFileAppend(logfile,start.getBytes());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						LogUtil.e("趣元素", "成功上报类型为："
								+ reporttype + ",成功信息为:" + s);
					}

					@Override
					public void onRequestError(Throwable error) {
						// The error's string form is written to the "-cgsb.log" file; nothing is
						// retried.
						String start = "上报失败 ------------ 包名为:" + pkgname + "成功上报类型为："
								+ reporttype + ",成功信息为:" + error + "\n";
						try {
							File logfile = new File(Environment.getExternalStorageDirectory() + File.separator + "qysshangbao" + File.separator + DateUtil.getTodayData() + "-cgsb.log");
						    DevFileUtil.getInstance().writeFileAppend(logfile,start.getBytes());
						} catch (Exception e) {
							e.printStackTrace();
						}
						LogUtil.e("趣元素", "err上报类型为："
								+ reporttype + ",失败信息为:" + error);
					}
				});
	}
}
