/*
 * Renders the download button used in list rows and moves one News item through download,
 * verification, install and launch, sending tracking reports along the way. Taps reach onClick,
 * which starts or cancels work through the shared CommonUtil.DownServerManager. Each button
 * registers downListenern with that manager once the manager exists, and every callback acts only
 * when isNeedUpdate matches the event to this button's bean. Callbacks record a real download
 * state on the bean, and update() then maps it on the main thread to a display state and redraws.
 * MyBroadcastReceiver handles install-in-progress and installed broadcasts, and setBean must run
 * before any tap or callback touches the bean.
 */
package com.pelvodex.market.ui.util.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.market.down.bean.DownBean;
import com.market.down.bean.Task;
import com.market.down.listener.DownLoadListener;
import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.ebi.AsycnRequestApiEbi;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.UpdateDataStateUtil;
import com.pelvodex.market.util.AppUtils;
import com.pelvodex.market.util.CommonAppDownUtil;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.Report360Util;
import com.pelvodex.market.util.ReportUtils;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.QYSBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 列表用的下载按钮
 * 
 */
public class ListDownButton extends RelativeLayout {

	/**
	 * Minimum gap in milliseconds between two "download finished" log lines in onVerifyMd5Success,
	 * measured from mLastClickTime.
	 */
	public static final int TIME_INTERVAL = 1000;

	/**
	 * The item this button shows. It stays null until setBean, and onClick, update() and the
	 * download callbacks all dereference it.
	 */
	private News bean = null;

	private ImageView img = null;

	private TextView btn_text = null;

	private TextView tv_progress = null;

	/**
	 * Bound to the main looper in init, so update() always redraws on the main thread whatever
	 * thread a callback runs on.
	 */
	private Handler handler = null;

	private MyBroadcastReceiver receiver = null;

    /**
     * Used by onClick to install the item's APK in display state 6 and to open the installed app
     * in display state 7.
     */
    private PackageUtilApiEbi packageApi = null;

	/**
	 * When true, an idle button reads "更新" with the update icon instead of "下载". It is also passed
	 * on to ReportUtils.report.
	 */
	private boolean isUserAppManager = false;

	/**
	 * One-shot gate: the first tap in display state 1 sends the click report for the item's label
	 * and clears this flag, so later taps on this instance send none.
	 */
	private boolean isSuc=true;
	/**
	 * One-shot gate for the download-finished report in onVerifyMd5Success; whichever label branch
	 * matches clears it.
	 */
	private boolean isMD5=true;
	/**
	 * Holds the return value of ReportUtils.report. For one label, the install broadcast reports
	 * only while this is true.
	 */
	private boolean isIngnor=true;
	private Context context;
	 /**
	  * Time of the last logged MD5 success, checked against TIME_INTERVAL.
	  */
	 private long mLastClickTime = 0;
	/**
	 * -1 before any tap, 1 after a start from display state 1 or 4, and 0 after a cancel. A tap in
	 * display state 2 acts only when it is 1.
	 */
	private int wait_sign = -1;
	private boolean vibrate;

	public ListDownButton(Context context) {
		super(context);
		this.context=context;
		init();
	}

	public ListDownButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		init();

	}

	public ListDownButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		init();

	}

	/**
	 * Also holds the touch coordinates written by onTouchEvent, which are read back when tracking
	 * URLs are built.
	 */
	private MMYSharedPreferences sp;

	private void init() {
		// Posting through this handler lets update() be called safely from the download manager's
		// callbacks.
		handler = new Handler(getContext().getMainLooper());
        packageApi = PackageUtilApiEbiFactry.createPackageUtilApi(getContext());
		sp= MMYSharedPreferences.getMMYSharedPreferences(context);
		// playBeep is turned off whenever the ringer is silent or on vibrate.
		AudioManager audioService = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}

		// The receiver is registered before the views are inflated. initView also starts the
		// thread that registers the download listener.
		initReceiver();
		initView();
	}

	private void initReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("mmy_down_state");
		intentFilter.addAction("mmy_root_installing");
		intentFilter.addAction("exit_pelvodex_market");
		intentFilter.addAction("com.pelvodex.market.util.liebao.install");
		// The export flag exists from API 33. RECEIVER_NOT_EXPORTED keeps other apps' broadcasts
		// from reaching this receiver; below API 33 the app's signature permission does.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(receiver, intentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		}
	}

	/**
	 * 关闭接收广播
	 */
	public void unRegisterReceiver() {
		// Unregisters but leaves the field set. clear() does both, and a later exit broadcast also
		// nulls it.
		if (receiver != null && getContext() != null) {
			getContext().unregisterReceiver(receiver);
		}
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.list_down_button,
				this);
		img = (ImageView) findViewById(R.id.iv_down_sign);
		btn_text = (TextView) findViewById(R.id.tv_down_state);
		tv_progress = ((TextView) findViewById(R.id.tv_down_sign));

		// Progress stays hidden until updateShowButton reveals it for partial or running
		// downloads.
		tv_progress.setVisibility(View.INVISIBLE);
		// Registration must wait for the shared manager, so it happens on a background thread.
		setDownListener();
	}
	/**
	 * Shared by all buttons: titles whose id-11111 download-finished report has already gone out.
	 * A later success for the same title, even on another button, is not reported again.
	 */
	public static ArrayList<String>nameList=new ArrayList<>();
	public static boolean isQYSReport=true;//趣元素上报的标志位 如果相同就不上报
	public static ArrayList<QYSBean>QYSList=new ArrayList<>();//存趣元素上报的包名 渠道号 模板id


	/**
	 * Works in two stages: first a label-specific click report, guarded by isSuc, and then the
	 * display-state switch that starts, cancels, installs or opens.
	 */
	public void onClick(View v) {
		LogUtil.d("上报"+bean.getPubdate());
		// Labels are matched by exact string and the first matching branch wins. The id-based
		// branches for 11115 and 11114 are reached only when no label matched.
		if(bean.getPubdate()!=null) {
			LogUtil.d("上报"+bean.getPubdate());
			if (bean.getPubdate().equals("猎豹")) {
				if (bean.getShowUserDownState() == 1) {
					if (isSuc) {
						isIngnor = ReportUtils.report(bean, "5", "3", bean.getClick_tracking_url(), isUserAppManager);
						isSuc = false;
					}
				}
			} else if (bean.getPubdate().equals("玩咖")) {
				if (bean.getShowUserDownState() == 1) {
					if (isSuc) {
						ReportUtils.wkReport(bean.getPname(), "3", context);
						isSuc = false;
					}
				}
			} else if (bean.getPubdate().equals("豌豆荚")) {
				if (bean.getShowUserDownState() == 1) {
					if (isSuc) {
						isIngnor = ReportUtils.report(bean, "3", "3", bean.getClick_tracking_url(), isUserAppManager);
						isSuc = false;
					}
				}
			} else if (bean.getPubdate().equals("百通")) {
				if (bean.getShowUserDownState() == 1) {
					if (isSuc) {
						LogUtil.e("baitong  1   ", bean.getLink() + "&params=" + AppUtils.getBaiTongParams(bean.getTitle() + bean.vname, context));
						// Appends an &params= query built from the title and vname to the link
						// itself. The download started further down uses this extended link, and
						// isSuc keeps it from being appended twice.
						bean.setLink(bean.getLink() + "&params=" + AppUtils.getBaiTongParams(bean.getTitle() + bean.vname, context));
						ReportUtils.BTReport(bean.getPname(), bean.getChannel(), bean.getSequence(), "3", context);
						isSuc = false;
					}
				}
			} else if (bean.getPubdate().equals("趣元素") &&bean.getId().equals("11111")) {//判断是否是趣元素参数
				// Setting isClick ties this click to the download-finished reports for this label,
				// which are sent only while it is set and then cleared.
				if (bean.getShowUserDownState() == 1) {
					if (isSuc) {
						isClick = true;
						ReportUtils.quyuansu(bean.getCooperation(),bean.getPname(),bean.getChannel(),bean.getSequence(), "2", context);
						ReportUtils.quyuansu(bean.getCooperation(),bean.getPname(),bean.getChannel(),bean.getSequence(), "3", context);
						isSuc = false;
					}
				}
			}else if (bean.getPubdate().equals("360助手") ) {//判断是否是360参数
				if (isSuc) {
					if(bean.getShowUserDownState() == 1){
						isSuc = false;
						isClick = true;

						// Sends every click tracking URL through the local reporter (type "1"),
						// then a separate report with code "2".
						report360ClickAndDownFinishAndInstallFinish(bean, "1");//点击

						Report360Util.report360(bean.getCooperation(), bean.getPname(), "2");
					}
				}
			} else if(bean.getId().equals("11115")){
				if (bean.getShowUserDownState() == 1 ){
					if (isSuc) {
						isSuc = false;
						isClick = true;
						Report360Util.report360(bean.getCooperation(), bean.getPname(), "2");//点击
						Report360Util.report360ClickAndDownFinishAndInstallFinish(bean, "1");
					}
				}
			}else if(bean.getId().equals("11114")){
				if (bean.getShowUserDownState() == 1 ){
					if (isSuc) {
						isSuc = false;
						isClick = true;
						ReportUtils.THReport(bean.getCooperation(),bean.getPname(), "2", bean.getClick_tracking_url());//点击
						ReportUtils.THReport(bean.getCooperation(),bean.getPname(), "3", bean.getDownbegin_tracking_url());//下载
					}
				}
			}
		}
		// Display states as drawn by updateShowButton: 1 and 4 download, update or continue; 2
		// please wait; 3 waiting; 5 pause with progress; 6 install; 7 run; 8 installing; 9
		// verifying.
		switch (bean.getShowUserDownState()) {
		case 1:
		case 4:
			Toast.makeText(getContext(), "开始下载...", Toast.LENGTH_LONG).show();
			// Items for which isNeesEggDown holds go through CommonAppDownUtil. Other items need a
			// DownBean to be handed to the manager directly, and with neither, no download starts
			// but the state below still changes.
			if (CommonUtil.DownServerManager != null && bean.isNeesEggDown(getContext(), UpdateDataStateUtil.installAppList)) {
		          CommonAppDownUtil.getInstance().exeDown(getContext(), bean, new Handler(getContext().getMainLooper()),new CommonAppDownUtil.OnDownListener() {
		        	  @Override
		        	  public void onDownload(int type, News news) {
		        	  }
		        	  @Override
		        	  public void onDownloadCancel(int type, News news) {
				    		// A cancel on this path sets real state 4, which update() maps back to
				    		// display state 1.
				    		bean.setRealDownState(4);
							update();
		        	  }
		          });
			} else if (CommonUtil.DownServerManager != null && bean.getDownBean() != null) {
					LogUtil.e("zzc", "列表下载bean.getDownBean()---"+bean.getDownBean());
					// For this label the channel flag is set on the bean before the download
					// starts.
					if(bean.getPubdate()!=null &&bean.getPubdate().equals("趣元素")){
						bean.setChannel(true);
					}
				CommonUtil.DownServerManager.exeDown(getContext(), bean.getDownBean());
			}
			// Real state 1 maps to display state 3, "等待". The button shows waiting until the
			// manager's own callbacks move it on.
			bean.setRealDownState(1);
			update();
			wait_sign = 1;
			break;
		case 3://等待和下载中状态可以取消下载
		case 5:
			// Cancels through the manager and sets display state 2 directly without update(), so
			// the bean's real state is left as it was.
			CommonUtil.DownServerManager.cancelDown(bean.getDownBean());
			Toast.makeText(getContext(), "取消下载...", Toast.LENGTH_LONG).show();
			bean.setShowUserDownState(2);
			updateShowButton();
			wait_sign = 0;
			break;
		case 2:
			// Only a button whose last action was a start reacts here: it calls exeDown again,
			// shows display state 2 and resets wait_sign to 0.
			if (wait_sign == 1) {
			CommonUtil.DownServerManager.exeDown(getContext(), bean.getDownBean());
			Toast.makeText(getContext(), "取消下载...", Toast.LENGTH_LONG).show();
			bean.setShowUserDownState(2);
			updateShowButton();
			wait_sign = 0;
			} 
			break;

		case 6:
			btn_text.setText("安装");
            // Tapping in display state 6 installs the downloaded APK, and tapping in display state
            // 7 opens the app by package name.
            packageApi.installApkByNews(getContext(), bean);
			break;

		case 7:
			btn_text.setText("运行");
            packageApi.openAppByPackageName(getContext(), bean.getPname());
			break;
		case 8:
			btn_text.setText("安装中");
			break;
		case 9:
			btn_text.setText("正在校验");
			break;
		}

	}
	/**
	 * 获取点击位置
	 * @param event
	 * @return
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Coordinates relative to this view are stored as strings such as "12.5". Every touch
		// overwrites them, so the last touch before a report supplies __OFFSET_X__ and
		// __OFFSET_Y__.
		sp.putString("offsetX", event.getX()+"");
		sp.putString("offsetY", event.getY()+"");
		return super.onTouchEvent(event);
	}

	/**
	 *下载360 的点击、下载完成和安装完成的上报
	 * @param news  bean
	 * @param type  当前的上报类型
	 * 点击 = 1     效果(下载完成) = 2   安装完成 = 3
	 */
	private void report360ClickAndDownFinishAndInstallFinish(News news, String type) {
		// The type picks which tracking field is parsed as a JSON array of URLs: "1" click, "2"
		// effect, "3" install. Each URL is requested without waiting for or using the result.
		AsycnRequestApiEbi httpApi = HttpApiFactry.createHttpApiEbi(3);
		try {
			JSONArray jsonArray = null;
			if ("1".equals(type)) {//点击
				jsonArray = new JSONArray(news.getClick_tracking_url());
			} else if ("2".equals(type)) { //效果上报
				jsonArray = new JSONArray(news.getEffect_tracking_url());
			} else if ("3".equals(type)) { //安装完成
				jsonArray = new JSONArray(news.getInstall_tracking_url());
			}
			LogUtil.d("这是 360 上报类型：   " + type);
			for (int i = 0; i < jsonArray.length(); i++) {
				String url = jsonArray.get(i).toString();
				// Both time placeholders get the current epoch milliseconds. For example,
				// "t=__EVENT_TIME_START__" becomes "t=1700000000000" when that is the clock value.
				if (url.contains("__EVENT_TIME_START__") || url.contains("__EVENT_TIME_END__")) {
					url = url.replace("__EVENT_TIME_START__", "" + System.currentTimeMillis()).replace("__EVENT_TIME_END__", "" + System.currentTimeMillis());
				}
				if (url.contains("__OFFSET_X__") || url.contains("__OFFSET_Y__")) {
					// Offsets come from the strings saved by onTouchEvent, or an empty string if
					// no touch was ever recorded.
					url = url.replace("__OFFSET_X__", MMYSharedPreferences.getMMYSharedPreferences(context).getString("offsetX", "")).replace("__OFFSET_Y__", MMYSharedPreferences.getMMYSharedPreferences(context).getString("offsetY", ""));
				}
				final String mUrl = url;
				LogUtil.d("这是 360 点击或者下载完成上报的链接：   " + mUrl);
				// Fire-and-forget: all three listener callbacks are empty, so failures are neither
				// retried nor logged.
				httpApi.request(mUrl,null,null,
						
					new RequestHttpListener() {
					
					@Override
					public <T> void onRequestEnd(T result) {
					}

					@Override
					public void onRequestError(Throwable e) {
						
					}

					@Override
					public void onRequestStart() {
						
					}
				});
			}
		} catch (JSONException e) {
			// Parsing happens before the loop, so a malformed array sends no URL at all.
			e.printStackTrace();
		}
	}

	public void update() {
		// Mapping and redrawing run on the main thread because callbacks may arrive on other
		// threads.
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Display states 8 (installing) and 7 (run) are set by broadcasts, not derived
				// from the real state. Skipping the mapping keeps a later callback from
				// overwriting them.
				if (bean.getShowUserDownState() != 8
						&& bean.getShowUserDownState() != 7) {
					updateShowState();
				}
				updateShowButton();
			}
		});

	}

	// 由真实下载状态得出按钮显示状态
	private void updateShowState() {

		// Real-to-display mapping: 0, 4, 6 and 8 become 1; 1 becomes 3 (queued); 2 becomes 5
		// (downloading); 3 becomes 2; 5 becomes 9 (verifying); 7 becomes 6 (install). Any other
		// value leaves the display state unchanged.
		switch (bean.getRealDownState()) {
		case 0:
			bean.setShowUserDownState(1);
			break;
		case 1:
			bean.setShowUserDownState(3);
			break;
		case 2:
			bean.setShowUserDownState(5);
			break;
		case 3:
			bean.setShowUserDownState(2);
			break;
		case 4:
			bean.setShowUserDownState(1);
			break;
		case 5:
			bean.setShowUserDownState(9);
			break;
		case 6:
			bean.setShowUserDownState(1);
			break;

		case 7:
			bean.setShowUserDownState(6);
			break;

		case 8:
			bean.setShowUserDownState(1);
			break;

		default:
			break;
		}

	}

	public void updateShowButton() {
		img.setVisibility(View.VISIBLE);
		btn_text.setVisibility(View.VISIBLE);
		tv_progress.setVisibility(View.VISIBLE);
        // Each redraw resets all views to visible with gray text, and the cases below hide parts
        // or switch to green.
        btn_text.setTextColor(getContext().getResources().getColor(R.color.text_gray_6));
		switch (bean.getShowUserDownState()) {
		case 1:
		case 4:
			// A positive real progress in an idle state means a partial download, so the button
			// shows "继续" with its percentage instead of the icon.
			if (bean.getRealDownProgress() > 0) {

                btn_text.setTextColor(getContext().getResources().getColor(R.color.green));
				img.setVisibility(View.INVISIBLE);
				btn_text.setText("继续 ");
				updateProgeress();
			} else {
				tv_progress.setVisibility(View.INVISIBLE);
				// Bean state 6 or app-manager mode gives the update wording and icon.
				if (bean.getState() == 6 || this.isUserAppManager) {
                    btn_text.setTextColor(getContext().getResources().getColor(R.color.green));
					img.setImageResource(R.drawable.list_update);
					btn_text.setText("更新");
				} else {

					img.setImageResource(R.drawable.list_download);
					btn_text.setText("下载");
				}
			}
			break;
		case 5:
            btn_text.setTextColor(getContext().getResources().getColor(R.color.green));
			img.setVisibility(View.INVISIBLE);
			btn_text.setText("暂停");
			updateProgeress();
			break;
		case 2:
			tv_progress.setVisibility(View.INVISIBLE);
			img.setImageResource(R.drawable.list_wait);
			btn_text.setText("请稍后");
			break;

		case 3:
			img.setImageResource(R.drawable.list_wait);
			tv_progress.setVisibility(View.INVISIBLE);
			btn_text.setText("等待");
			break;

		case 6:
			btn_text.setText("安装");
			img.setImageResource(R.drawable.list_install);
			tv_progress.setVisibility(View.INVISIBLE);
			break;

		case 7:
			btn_text.setText("运行");
			img.setImageResource(R.drawable.list_open);
			tv_progress.setVisibility(View.INVISIBLE);
			break;

		case 8:
            btn_text.setTextColor(getContext().getResources().getColor(R.color.green));
			btn_text.setText("安装中");
			img.setImageResource(R.drawable.list_installation);
			tv_progress.setVisibility(View.INVISIBLE);
			break;

		case 9:
			LogUtil.d("updateShowButton: 是我");
			// Shown every time display state 9 is drawn, so each redraw in this state toasts
			// again.
			Toast.makeText(context, "下载完成", Toast.LENGTH_SHORT).show();
			btn_text.setText("校验中");
			img.setImageResource(R.drawable.list_wait);
			tv_progress.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}

	}

	private void updateProgeress() {
        // At 100 or more, a real state of 2 is moved to 5. The update() that follows maps it to
        // display state 9 and the button switches to "校验中".
        if (bean.showDownProgress >= 100) {
			if (bean.getRealDownState() == 2)
				bean.setRealDownState(5);
			SpannableString s = new SpannableString("100%");
			// Only the trailing "%" is drawn at 70% size, because the span covers just the last
			// character.
			s.setSpan(new RelativeSizeSpan(0.7f), s.length() - 1, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_progress.setText(s);
			if (bean.getRealDownState() == 5)
				update();

		} else {
			// Once the shown value has caught up with the real value, the real value is printed
			// and the animation stops.
			if (bean.getShowDownProgress() >= bean.getRealDownProgress()) {
				SpannableString s = new SpannableString(bean
						.getRealDownProgress() + "%");
				s.setSpan(new RelativeSizeSpan(0.7f), s.length() - 1,
						s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_progress.setText(s);
			} else {
				// Advances the shown value one point every 100 ms. With a real value of 40 and a
				// shown value of 37, the display reads 38%, then 39%, then 40%, and the next call
				// prints 40 and stops.
				bean.setShowDownProgress(bean.getShowDownProgress() + 1);

				SpannableString s = new SpannableString(bean
						.getShowDownProgress() + "%");
				s.setSpan(new RelativeSizeSpan(0.7f), s.length() - 1,
						s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_progress.setText(s);
				postDelayed(new Runnable() {

					@Override
					public void run() {
						// The animation continues only while the button is still in the
						// downloading display state 5, so a cancel or state change ends it.
						if (bean.getShowUserDownState() == 5) {
							updateProgeress();
						}
					}
				}, 100);
			}

		}

	}

	public News getBean() {
		return bean;
	}

	public void setBean(News bean) {
		// Does not redraw the button; callers must call update() or updateShowButton afterwards.
		this.bean = bean;
	}

	public void setIsUserAppManager(boolean isUserAppManager) {
		this.isUserAppManager = isUserAppManager;
	}

	private void setDownListener() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				bindService();
			}

			private void bindService() {
				// Polls once a second until the shared manager exists. The listener is therefore
				// registered late, and events before that point are missed.
				while (CommonUtil.DownServerManager == null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				CommonUtil.DownServerManager.addOnDownListener(downListenern);
			}
		}).start();
	}

	// 下载的相关监听
	private DownLoadListener downListenern = new DownLoadListener() {

		@Override
		public void onVerifyMd5Success(Downloader downLoader) {
			// Logs at most once per TIME_INTERVAL; everything below runs on every call.
			if (System.currentTimeMillis() - mLastClickTime >= TIME_INTERVAL) {
				LogUtil.d("onVerifyMd5Success:下载完成");
				mLastClickTime = System.currentTimeMillis();
			}

			/**
			 * 趣元素下载
			 */
			if(downLoader.getDownBean().getId().contains("11111") && isNeedUpdate(downLoader.getDownBean())){
				// A separate id-11111 report path. It uses channel and sequence values saved under
				// "<id>_channel" and "<id>_sequence", and reports only when "<id>qys_id" holds the
				// same id.
				MMYSharedPreferences sp= MMYSharedPreferences.getMMYSharedPreferences(context);
				isQYSReport=true;
				// The static nameList de-duplicates across all buttons. isQYSReport is recomputed
				// here on every call.
				for(String name:nameList){
					if(name.equals(downLoader.getDownBean().getTitle())){
						isQYSReport=false;

					}
				}
				if(downLoader.getDownBean().getId().equals(sp.getString(downLoader.getDownBean().getId()+"qys_id",""))){
					if(!sp.getString(downLoader.getDownBean().getId()+"_channel","").equals("")){
						if(!sp.getString(downLoader.getDownBean().getId()+"_sequence","").equals("")){
							if(isQYSReport){
								QYSList.add(new QYSBean(downLoader.getDownBean().getPackageName(),sp.getString(downLoader.getDownBean().getId()+"_channel",""),sp.getString(downLoader.getDownBean().getId()+"_sequence","")));
								isDownApp=downLoader.getDownBean().getTitle();
								nameList.add(downLoader.getDownBean().getTitle());
								Log.d("tag","趣元素: "+isDownApp);
								ReportUtils.quyuansu(bean.getCooperation(),downLoader.getDownBean().getPackageName(),sp.getString(downLoader.getDownBean().getId()+"_channel",""),sp.getString(downLoader.getDownBean().getId()+"_sequence",""),"4",context);
								ReportUtils.quyuansu(bean.getCooperation(),downLoader.getDownBean().getPackageName(),sp.getString(downLoader.getDownBean().getId()+"_channel",""),sp.getString(downLoader.getDownBean().getId()+"_sequence",""),"5",context);
								// Clearing the saved channel and sequence makes a second success
								// for this id skip the report, because the emptiness checks above
								// now fail.
								sp.putString(downLoader.getDownBean().getId()+"_channel","");
								sp.putString(downLoader.getDownBean().getId()+"_sequence","");
							}
						}
					}

				}
			}

			LogUtil.d("这是360 或者其他的 下载完成----->"+isNeedUpdate(downLoader.getDownBean())+"       ismd5="+isMD5);
			// The label-based download-finished reports are sent once per instance, guarded by
			// isMD5. Labels that depend on isClick report only if a click on this button started
			// the download.
			if (isNeedUpdate(downLoader.getDownBean())) {
				if (isMD5) {
					if(bean.getPubdate() != null){
					if (bean.getPubdate().equals("猎豹")) {
						isMD5 = false;
						isIngnor = ReportUtils.report(bean, "5", "4", bean.getDownload_tracking_url(), isUserAppManager);
					} else if (bean.getPubdate().equals("玩咖")) {
						isMD5 = false;
						ReportUtils.wkReport(downLoader.getDownBean().getPackageName(), "4", context);
						LogUtil.e("怎么就是没有呢", "下载点击上报1111");
					} else if (bean.getPubdate().equals("豌豆荚")) {
						isMD5 = false;
						isIngnor = ReportUtils.report(bean, "3", "4", bean.getDownload_tracking_url(), isUserAppManager);
					} else if (bean.getPubdate().equals("百通")) {
						LogUtil.d("baitong:百通下载完成上报");
						isMD5 = false;
						// Recording the title in isDownApp lets the later install broadcast for
						// the same title send the install report.
						isDownApp=bean.getTitle();
						ReportUtils.downloadSuccessBT(bean, 1, context);//下载完成上报
						ReportUtils.BTReport(bean.getPname(), bean.getChannel(), bean.getSequence(), "4", context);
					} else if (bean.getPubdate().equals("趣元素") && bean.getId().equals("11111")) {
						isMD5 = false;
						isDownApp=bean.getTitle();
						if (isClick) {
							ReportUtils.quyuansu(bean.getCooperation(), bean.getPname(), bean.getChannel(), bean.getSequence(), "4", context);
							ReportUtils.quyuansu(bean.getCooperation(), bean.getPname(), bean.getChannel(), bean.getSequence(), "5", context);
							isClick = false;
						}
					} else if (bean.getPubdate().equals("360助手")) {
						isMD5 = false;
						isDownApp=bean.getTitle();
						if (isClick) {
							report360ClickAndDownFinishAndInstallFinish(bean, "2");//下载完成

							Report360Util.report360(bean.getCooperation(), bean.getPname(), "4");
							isClick = false;
						}
					} else if (bean.getId().equals("11115")) {
						isMD5 = false;
						isDownApp=bean.getTitle();
						if (isClick) {
							Report360Util.report360(bean.getCooperation(), bean.getPname(), "4");
							Report360Util.report360ClickAndDownFinishAndInstallFinish(bean, "2");//下载完成
						}
					} else if(bean.getId().equals("11114")){
						isMD5 = false;
						isDownApp=bean.getTitle();
						if (isClick) {
							ReportUtils.THReport(bean.getCooperation(),bean.getPname(), "4", bean.getDownload_tracking_url());
							ReportUtils.THReport(bean.getCooperation(),bean.getPname(), "5", bean.getInstallbegin_tracking_url());
						}
					}
			}
		}
				// Real state 7 maps to display state 6, so the button offers "安装".
				bean.setRealDownState(7);
				update();
			}
		}

		@Override
		public void onVerifyMd5Fail(Downloader downLoader) {
			if (isNeedUpdate(downLoader.getDownBean())) {

				// A failed checksum sets real state 8, which update() maps back to display state 1
				// so the user can download again.
				bean.setRealDownState(8);
				update();
			}

		}

		@Override
		public void onVerifyMd5(Downloader downLoader) {
			if (isNeedUpdate(downLoader.getDownBean())) {
				// Setting progress to 100 with real state 2 lets updateProgeress animate up to
				// 100%. It then switches to real state 5, so the button shows "校验中".
				bean.setRealDownState(2);
				bean.setRealDownProgress(100);
				update();

			}
		}

		@Override
		public void onRequestHijacked(Downloader downLoader) {
				if (isNeedUpdate(downLoader.getDownBean())) {
					// Treated like a running download: real state 2, display state 5.
					bean.setRealDownState(2);
					update();
				}

		}

		@Override
		public void onPelvoDexDomainNameCorrection(Downloader downLoader,
									  boolean hasPelvoDexDomainName) {

			
		}

		@Override
		public void onHijackedIsGood(Downloader downLoader) {

			
		}

		@Override
		public void onDownStart(Downloader downLoader) {

			if (isNeedUpdate(downLoader.getDownBean())) {
				bean.setRealDownState(2);
				update();
			}
		}
		/**
		 * 进入下载队列 等待
		 */

		@Override
		public void onDownQueueOffer(Task task) {
			if (isNeedUpdate(task.getDownBean())) {
				// Queued downloads get real state 1, which shows as "等待".
				bean.setRealDownState(1);
				update();
			}

		}

		@Override
		public void onDownProgressChange(Downloader downLoader,
				int downedPercent, int downedSize, int totalSize) {
			if (isNeedUpdate(downLoader.getDownBean())) {
				bean.setRealDownState(2);
				// Percentage from byte counts, truncated toward zero: 512 of 2048 gives 25, and
				// 1999 of 2000 gives 99.
				bean.setRealDownProgress((int) (downedSize * 1.0f
						/ totalSize * 100));
				// If the real value drops below the shown one, for example after a restart, the
				// shown value is pulled down so the animation does not overshoot.
				if (bean.getShowDownProgress() > bean.getRealDownProgress()) {
					bean.setShowDownProgress(bean.getRealDownProgress());
				}
				update();
			}
		}

		@Override
		public void onDownError(Downloader downLoader, int errorCode,
				int errorCount) {
			if (isNeedUpdate(downLoader.getDownBean())) {
				// A download error sets real state 6, which maps back to the plain download
				// button.
				bean.setRealDownState(6);
				update();
			}
		}

		@Override
		public void onDownCanceled(Downloader downLoader, Task task) {
			// The cancel is filtered to this bean like the other callbacks.
			if (isNeedUpdate(downLoader.getDownBean())) {
				bean.setRealDownState(4);// 用户取消
				update();
			}
		}

	

		@Override
		public void onAppDownFirst(Downloader downLoader) {
			// The first-download event also shows as a running download.
			if (isNeedUpdate(downLoader.getDownBean())) {
				bean.setRealDownState(2);
				update();
			}
		}

		
	};
	private boolean playBeep;
	private static final float BEEP_VOLUME = 0.10f;
	public boolean isClick=false;//点击
	/**
	 * Title recorded at download-finished time. The install broadcast reports only when it still
	 * equals the bean's title, then resets it to "", so each install is reported once.
	 */
	private String isDownApp="";//判断是否是同一个应用下载
	private static final long VIBRATE_DURATION = 200L;

	private MediaPlayer mediaPlayer;

	/**
	 * Rewinds the player when playback completes, so the same beep can be started again.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * The DownBean tag is expected to hold the News it was created for.
	 */
	private boolean isNeedUpdate(DownBean downBeanPara) {
		return isNeedUpdate((News) downBeanPara.getTag());
	}

	private boolean isNeedUpdate(News otherBean) {
		// Every button's listener receives every download event, so News.equals is what routes an
		// event to the right row.
		if (otherBean .equals( bean)){
			return true;
		}
		return false;
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
			LogUtil.e("tag---action",action);
			if (action.equals("mmy_down_state")) {
				boolean isDownServerManager = intent.getBooleanExtra(
						"isDownServerManager", false);
				// Only broadcasts flagged isDownServerManager and carrying this button's bean
				// reset it to display state 1.
				if (isDownServerManager) {
					News nb = (News) intent
							.getSerializableExtra("bean");
					if (isNeedUpdate(nb)) {
						bean.setShowUserDownState(1);
						updateShowButton();
					}
				}

			} else if (action.equals("mmy_root_installing")) {
				News nb = (News) intent.getSerializableExtra("bean");
				if (isNeedUpdate(nb)) {
					// The installing state is shown only after the download has reached 100%.
					if (bean.getRealDownProgress() == 100) {
						bean.setShowUserDownState(8);
						updateShowButton();
					}
				}
			}else if(action.equals("exit_pelvodex_market")){
				// Unregisters from inside its own callback and nulls the field, so a later clear()
				// does nothing.
				if (receiver != null) {
					getContext().unregisterReceiver(receiver);
					receiver = null;
				}
			}else if(action.equals("com.pelvodex.market.util.liebao.install")){
				if(bean.getPubdate()!=null) {
				// Most labels also require the broadcast's "liebao_package" extra to equal the
				// bean's package name. The id-11111 and the next label's branches compare only
				// isDownApp with the title.
				if(bean.getPubdate().equals("猎豹") && bean.getPname().equals(intent.getStringExtra("liebao_package"))){
						isIngnor = ReportUtils.report(bean,"5","6",bean.getInstall_tracking_url(),isUserAppManager);
				}else if (bean.getPubdate().equals("玩咖") && bean.getPname().equals(intent.getStringExtra("liebao_package"))) {
					ReportUtils.wkReport(bean.getPname(), "6", context);
						LogUtil.e("怎么就是没有呢", "安装上报1111");
				}else if(bean.getPubdate().equals("豌豆荚") && bean.getPname().equals(intent.getStringExtra("liebao_package"))){
						if(isIngnor){
							isIngnor = ReportUtils.report(bean,"3","6",bean.getInstall_tracking_url(),isUserAppManager);
						}

						LogUtil.e("怎么就是没有呢", "安装上报1111");
				}else if(bean.getPubdate().equals("趣元素") && bean.getId().equals("11111")){
					if(isDownApp.equals(bean.getTitle())){
						ReportUtils.quyuansu(bean.getCooperation(), bean.getPname(), bean.getChannel(), bean.getSequence(), "6", context);
						isDownApp="";
					}
				}else if(bean.getPubdate().equals("百通")) {
					if(isDownApp.equals(bean.getTitle()) && bean.getPname().equals(intent.getStringExtra("liebao_package"))) {
						ReportUtils.downloadSuccessBT(bean, 2, context);//安装完成上报
						LogUtil.d("baitong:百通安装完成上报");
						ReportUtils.BTReport(bean.getPname(), bean.getChannel(), bean.getSequence(), "6", context);
						isDownApp="";
					}
				}else if("360助手".equals(bean.getPubdate())){
					if(isDownApp.equals(bean.getTitle())) {
						report360ClickAndDownFinishAndInstallFinish(bean, "3");//安装完成
						Report360Util.report360(bean.getCooperation(), bean.getPname(), "6");
						isDownApp="";
					}
				}else if(bean.getId().equals("11115")) {
					if(isDownApp.equals(bean.getTitle())) {
						Report360Util.report360(bean.getCooperation(), bean.getPname(), "6");
						Report360Util.report360ClickAndDownFinishAndInstallFinish(bean, "3");//安装完成
						// For this id the install broadcast also switches the button to "运行".
						bean.setShowUserDownState(7);//安装完成设置为运行状态
						updateShowButton();
						isDownApp="";
					}
				}else if (bean.getId().equals("11114")){
					// getIsReport must be "1". It is set to "0" after reporting, so the install
					// report for this id is sent once per bean.
					if(isDownApp.equals(bean.getTitle()) && bean.getIsReport().equals("1")) {
						ReportUtils.THReport(bean.getCooperation(),bean.getPname(), "6", bean.getInstall_tracking_url());
						bean.setShowUserDownState(7);//安装完成设置为运行状态
						updateShowButton();
						bean.setIsReport("0");
						isDownApp="";
					}
				}
				}
			}
		}
	}

    /**
     * Safe to call repeatedly: it unregisters only while the field is set and then clears it.
     */
    public void clear(){
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
