/*
 * Shows a list of reward apps in an expandable list, keeps up to three download progress bars
 * current, and updates list items from download and install broadcasts. The view is built in
 * onCreateView, which calls initListViewData. That sends a first list request, then a second
 * request with device details, and joins both results in updateGoldenEggsList.
 * updateGoldenEggsList posts work to the main-looper handler, which sorts the items into three
 * groups and sets the adapter. Request failures reach MyHandler through sendMessage, which shows
 * the empty tip or the error view. A background loop refreshes the progress slots about once a
 * second, using the shared downloadIndex, map, progressRunnable and isStopUpdateProgress fields,
 * and stops when clear() sets the stop flag from onDestroy.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.market.down.bean.DownBean;
import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.ebo.async.AsyncImageLoadApiImpl;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.MiniBrowserActivity;
import com.pelvodex.market.ui.NotifyManager;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggAreaUtil;
import com.pelvodex.market.ui.eggs.utils.EggConstants;
import com.pelvodex.market.ui.eggs.utils.EggExpandableGoldenEggsAdapter;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.TitleAndButtonTopView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYEggGetService;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.util.VersionManager;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.PhoneModel;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金蛋专区
 **/
public class EggAreaFragment extends BaseFragment implements OnClickListener,
		OnScrollListener {

	
	public EggAreaFragment() {
		super();
	}

	/**
	 * Registered by registerMyReceiver, which first unregisters any earlier instance, and
	 * unregistered and set back to null in clear().
	 */
	private MyBroadcastReceiver receiver = null;

	private static final String cname = "EggAreaFragment";
	public static final String update_progress_start = "pelvodex_update_progress_start";
	public static ArrayList<EggJobBean> picSubmitList = new ArrayList<EggJobBean>();

	private Map<String, List<News>> map_list = null;

	private int finshXmpPage = 0;

	private boolean isLoadFinish = false;

	private boolean isLoadService = false;

	/**
	 * Visible from view creation and again on reload or retry; hidden once the list is built, when
	 * the server reports no items, or when a first load fails.
	 */
	private Loading waiting_dialog = null;
	
	private TitleAndButtonTopView headerView = null;

	private Button btn_top_back = null;
	private ImageView iv_logo = null;
	private ExpandableListView lv_egg_erea = null;
	private List<String> groupData = null;
	private List<List<News>> childData = null;
	private EggExpandableGoldenEggsAdapter adapter = null;

	private ImageView iv_help, why_eggs__content, why_eggs__close, error_image;

	private Dialog dialog;
	private TextView not_eggs_tip, error_content;

	private View la_flotage;
	private TextView tv_flotage_title;
	private ImageView tv_flotage_sign;
	/**
	 * Group the floating header refers to: set by a group expand or by scrolling and read by
	 * getHeight; while it is -1, onScroll returns before it moves the floating header.
	 */
	private int the_group_expand_position = -1;
	/**
	 * Mirrors ids.size() after each expand or collapse; onScroll hides the floating header when it
	 * is 0.
	 */
	private int count_expand = 0;
	/**
	 * Used as a set of expanded group positions, with each value equal to its key; a HashMap keeps
	 * a repeated expand of the same group from counting twice.
	 */
	private Map<Integer, Integer> ids = new HashMap<Integer, Integer>();

	private MyHandler handler = null;
	/**
	 * Message codes go in Message.arg1, and MyHandler switches on them.
	 */
	private static final int CONNECT_ERROR = 3;
	private static final int NOT_GOLDEN_EGGS = 4;
	/**
	 * Set true when the first list request starts and set back to false on every end path of both
	 * chained requests.
	 */
	private boolean isLoadGoldenEggsData = false;
	private int listView_position = 0;
	/**
	 * allPage is taken from the totalpage of the first item in a result; eggs_page is sent as the
	 * page parameter and goes up by one for each built result.
	 */
	private int allPage = 0;
	private int eggs_page = 1;
	/**
	 * Set by setData or by an update broadcast and sent as a list request parameter; when it is
	 * non-empty, the first filtered item is marked selected.
	 */
	private String appid = "";

	private int state = 0;

	private News news = null;

	private boolean looper = true;

	private boolean isFromToUserCenter = false;

	private int lastItem = 0;

	private RelativeLayout why_eggs_layout1 = null, error_linearlayout = null;
	private ImageView navigationBack;

	/**
	 * Three slots kept as parallel arrays, so slot i uses progress_layout[i], downloadbar[i] and
	 * downloadresult[i].
	 */
	private LinearLayout[] progress_layout = new LinearLayout[3];
	private ProgressBar[] downloadbar = new ProgressBar[3];
	private TextView[] downloadresult = new TextView[3];

	/**
	 * downloadIndex[i] holds the downloader index shown in slot i, or -1 when the slot is idle;
	 * the UI thread and the polling threads both read and replace it.
	 */
	private int[] downloadIndex = new int[] { -1, -1, -1 };

	/**
	 * Maps a slot index to the title of the download bound to that slot; a slot only draws a bar
	 * once a title is bound to it (see setMyDownloadProgress).
	 */
	private Map<Integer, String> map = null;
	private boolean isStopUpdateProgress = false;
	/**
	 * Formats a percentage with two decimals, for example 7.5 becomes "7.50" and 0.3 becomes
	 * "0.30".
	 */
	private DecimalFormat myformat = new DecimalFormat("#####0.00");
	/**
	 * The single progress polling loop: while it is non-null, startUpdateProgress does not start
	 * another one, and a finishing loop clears it only if it is still this field's value.
	 */
	private UpdateProgressRunnable progressRunnable = null;

	private static int time = 0;

	private int isCanUP = 1;
	private float oldY = 0;
	private float newY = 0;
	private Handler mHandler = new Handler();

	/**
	 * The device fields below are filled by getInfo and sent as the parameters of the second list
	 * request.
	 */
	private String imsi;
	private String model;
	private String brand;
	private String resolution;
	private String os_version;
	private String api_level;

	/**
	 * Creates the main-looper handler before onCreateView runs, because network callbacks and
	 * polling threads post all view work through it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MyHandler(getMyActivity().getMainLooper());
		groupData = new ArrayList<String>();
		childData = new ArrayList<List<News>>();
	}

	/**
	 * Reads the Wi-Fi address and formats it with int2ip; on any exception it returns an error
	 * text instead of an address, so a caller gets a String in both cases.
	 */
	public String getLocalIpAddress() {
		// 获取wifi服务
		try {
			WifiManager wifiManager = (WifiManager) getActivity()
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			int ipAddress = wifiInfo.getIpAddress();
			return int2ip(ipAddress);
		} catch (Exception e) {
			return " 获取IP出错!!!!请保证是WIFI,或者请重新打开网络!\n" + e.getMessage();
		}
	}

	/**
	 * 将得到的int类型的IP转换为String类型
	 */
	public String int2ip(int ip) {
		// The platform reports the address with its first octet in the lowest byte, so bytes are
		// read from low to high; for example 0x0101A8C0 gives 192.168.1.1.
		StringBuilder sb = new StringBuilder();
		sb.append(ip & 0xFF).append(".");
		sb.append((ip >> 8) & 0xFF).append(".");
		sb.append((ip >> 16) & 0xFF).append(".");
		// The shift keeps the sign bit, but the mask keeps only 8 bits, so a first octet of 128 or
		// more still prints as 128 to 255.
		sb.append((ip >> 24) & 0xFF);
		return sb.toString();
	}

	/**
	 * Fills the device fields used by the second list request; imsi stays null when the subscriber
	 * id may not be read.
	 */
	private void getInfo() {

		TelephonyManager telephonyManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			imsi = telephonyManager.getSubscriberId();
		} catch (SecurityException e) {
			imsi = null;
		}

		model = Build.MODEL;
		// Spaces are removed from model and brand, so "Pixel 7" is sent as "Pixel7".
		model = model.replaceAll(" ", "");

		brand = Build.BRAND;
		brand = brand.replaceAll(" ", "");

		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Resolution is sent as the pixel count, not as width by height; for example 1080 by 2340
		// gives "2527200".
		resolution = String.valueOf(width * height);

		os_version = (Build.VERSION.RELEASE);

		int sdkVersion = Build.VERSION.SDK_INT;

		api_level = String.valueOf(sdkVersion);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start here and page end in onPause use the same key, the class name, so the
		// analytics library can pair them.
		MobclickAgent.onPageStart(this.getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(this.getClass().toString());
	}
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container, nothing below runs: no receiver is registered, no request is sent and
		// no polling starts.
		if (container == null) {
			return null;
		}
		 
		View view = ((LayoutInflater) getMyActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.activity_egg_area_mian, container, false);
 

		// initView must run first because every later step uses the fields it fills; getInfo runs
		// before the list request, whose reply sends the device fields.
		initView(view);
		getInfo();

		initBaseData();
		initWarnView(view);
		setListener();
		startUpdateProgress();
		getMyActivity().sendBroadcast(
				new Intent("mmy_prompt_egg").putExtra("isChange",
						false));

		checEggPrompt();

		// Must come after initView because it reads UserBean and builds a notification; the checks
		// inside decide whether any request is made.
		checkDepthEggsNOtifytion();
		initBackButton(view);
		setHeadViewVisible(view);
		getStatusBarHeight(view);
		return view;
	}
 

	/**
	 * Protected so a subclass can change the header; this version always hides the top area.
	 */
	protected void setHeadViewVisible(View view) {
		view.findViewById(R.id.ra_egg_area_top).setVisibility(View.GONE);
	}
 
	/**
	 * Runs only while the stored flag is true and a uid exists. On a reply with status 1 it posts
	 * a notification showing the server message, or a default text when the message is missing or
	 * empty.
	 */
	private void checkDepthEggsNOtifytion() {
		MMYSharedPreferences sharedPreferences = MMYSharedPreferences
				.getMMYSharedPreferences(getMyActivity());
		boolean isCheckDepthEggsNotifynotion = sharedPreferences.getBoolean(
				"isCheckDepthEggsNotifynotion", false);
		if (isCheckDepthEggsNotifynotion) {
			final String uid = UserBean.getInstance(getMyActivity()).getUid();
			// Returns without clearing the flag, so the check is tried again on a later view
			// creation once a uid exists.
			if (uid == null || uid.length() <= 0) {
				return;
			}
			// The flag is cleared before the request is sent, so a failed request or a non-1
			// status is not retried.
			sharedPreferences.putBoolean("isCheckDepthEggsNotifynotion", false)
					.commit();
			String[] name = { "uid" };
			String[] value = { uid };
			EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), "http://eggserver.example/v19/checkedinfo.php", name, value, 1,
					new EggRequestHttpListenerAdapter() {

						@Override
						public <T> void onLoadDataSuccess(T t) {
							if (t != null) {
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject((String) t);
									int status = jsonObject.getInt("status");
									if (status == 1) {
										String message = null;
										if (jsonObject.has("message")) {
											message = jsonObject.getString("message");
										}
										message = (message == null || message
												.length() <= 0) ? "您的深度任务金蛋已发放"
												: message;

										NotificationManager mNotificationManager = (NotificationManager) getMyActivity()
												.getSystemService(
														Context.NOTIFICATION_SERVICE);
										// The notification is built from the builder right away,
										// so setContentIntent further down does not change it; the
										// intent is therefore also set on the notification field
										// before notify.
										Notification.Builder builder = new Notification.Builder(
												getMyActivity());
										builder.setSmallIcon(R.drawable.nf_icon);
										builder.setTicker(message);
										builder.setWhen(System.currentTimeMillis());
										Notification notification = builder.build();
										notification.flags = 0x10;// 点击后自动清除

										Intent intent = new Intent(
												getMyActivity(),
												NotifyManager.class);
										intent.putExtra("type", 4);// 标识,点击打开应用并跳转到个人中心
										// FLAG_CANCEL_CURRENT replaces an earlier pending intent
										// with request code 0 for this component, and an explicit
										// mutability flag is required on recent Android releases.
										PendingIntent contentIntent = PendingIntent
												.getActivity(getMyActivity(),
														0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
										builder.setContentIntent(contentIntent);

										// Notifications built by Notification.Builder can have a
										// null contentView on recent platforms, so the icon is
										// only set when one exists.
										if (notification.contentView != null) {
											notification.contentView
													.setImageViewResource(
															android.R.id.icon,
															R.drawable.icon);
										}
										notification.contentIntent = contentIntent;
										// Send the notification.
										mNotificationManager.notify(
												2014112801, notification);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}

						@Override
						public void onLoadDataError() {
						}

					});

		}

	}

	/**
	 * Each init step stores views in fields; setListener, onScroll and the progress code later use
	 * them without null checks.
	 */
	private void initView(View view) {
		initWaittingView(view);
		initTopView(view);
		initFlotageView(view);
		initListView(view);
		initWhyEggsView(view);
		initErrorView(view);
		initProgressView(view);
	}

	protected void initTopView(View view) {
		iv_logo = (ImageView) view.findViewById(R.id.iv_header_logo);
		iv_logo.setOnClickListener(this);
	}

	private void initWaittingView(View view) {
		waiting_dialog = (Loading) view.findViewById(R.id.golden_waiting_dialog);
		waiting_dialog.setVisibility(View.VISIBLE);
	}

	private void initWhyEggsView(View view) {
		why_eggs_layout1 = (RelativeLayout) view
				.findViewById(R.id.rl_why_golden_eggs_layout);
		
		
		why_eggs__content = (ImageView) view
				.findViewById(R.id.iv_why_golden_eggs_content);
		

		why_eggs__close = (ImageView) view
				.findViewById(R.id.iv_why_golden_eggs_close);
		// Once the user taps the tip content or its close icon, onClick stores this flag, and the
		// tip stays hidden on later views.
		boolean isColseGoldenEggsTip = MMYSharedPreferences
				.getMMYSharedPreferences(getMyActivity()).getBoolean(
						"isColseGoldenEggsTip", false);
		if (isColseGoldenEggsTip) {
			why_eggs_layout1.setVisibility(View.GONE);
		} else {
			why_eggs_layout1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The error container is hidden at start and shown only by MyHandler when a first load fails;
	 * tapping error_image retries the load.
	 */
	private void initErrorView(View view) {
		error_linearlayout = (RelativeLayout) view.findViewById(R.id.error_egg_area);
		error_content = (TextView) error_linearlayout.findViewById(R.id.text_error);
		error_image = (ImageView) error_linearlayout.findViewById(R.id.image_error);
		setErrorGone();
	}

	private void setErrorVisible() {
		error_linearlayout.setVisibility(View.VISIBLE);
		error_content.setVisibility(View.VISIBLE);
		error_image.setVisibility(View.VISIBLE);
	}

	private void setErrorGone() {
		error_linearlayout.setVisibility(View.GONE);
		error_content.setVisibility(View.GONE);
		error_image.setVisibility(View.GONE);
	}

	/**
	 * Loads the current user's logo into the header image on a background loader; it is called
	 * again on an update broadcast so that a change of user shows.
	 */
	private void initUserLogo() {
		UserBean userBean = UserBean.getInstance(getMyActivity());
		AsyncImageLoadApiImpl asyncImageLoadApi = AsyncImageLoadApiImpl
				.getInstance(getMyActivity());
		
		asyncImageLoadApi.displayImage(userBean.getLogo(), iv_logo,
				asyncImageLoadApi.getDisplayImageOptions("egg_user_logo"));
	
		
	}

	/**
	 * The empty header is added before any adapter is set, which older platforms require; it
	 * shifts flat list positions by one, which getExpandableListPosition takes into account in
	 * onScroll.
	 */
	private void initListView(View view) {
		not_eggs_tip = (TextView) view.findViewById(R.id.pelvodex_not_eggs_tip);
		lv_egg_erea = (ExpandableListView) view
				.findViewById(R.id.pelvodex_golden_eggs_listview);
		View emptyHeader = new View(getMyActivity());
		lv_egg_erea.addHeaderView(emptyHeader);
		// A null group indicator removes the default expand arrows.
		lv_egg_erea.setGroupIndicator(null);
		lv_egg_erea.setOnScrollListener(this);
	}

	private void initFlotageView(View view) {
		la_flotage = view.findViewById(R.id.la_top_flotage);
		tv_flotage_title = (TextView) la_flotage
				.findViewById(R.id.tv_group_title);
		tv_flotage_sign = (ImageView) view.findViewById(R.id.iv_group_sign);
	}

	/**
	 * Shows the warning image only when PhoneModel.checkImei reports false.
	 */
	private void initWarnView(View view) {
		if (!PhoneModel.checkImei(getMyActivity())) {
			ImageView imageView = (ImageView) view.findViewById(R.id.pelvodex_not_imei_tip);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * map must exist before progress polling starts later in onCreateView; the receiver is
	 * registered after the first request has been sent.
	 */
	private void initBaseData() {
		map = new HashMap<Integer, String>();
		initUserLogo();
		initListViewData();
		registerMyReceiver();
	}

	/**
	 * Expects a non-null bundle; appid stays null if the key is missing, while updataLoad turns a
	 * missing appid into "".
	 */
	public void setData(Bundle bundle) {
		appid = bundle.getString("appid");
		isFromToUserCenter = bundle.getBoolean("isFromToUserCenter", false);

		EggsLog.sys(cname, "setData()", "接收到的 appid =  " + appid);
		EggsLog.sys(cname, "setData()", "是否从用户中心过来 =  " + isFromToUserCenter);
	}

	private void initProgressView(View view) {
		progress_layout[0] = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress);
		progress_layout[1] = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress_2);
		progress_layout[2] = (LinearLayout) view
				.findViewById(R.id.linearlayout_progress_3);
		downloadbar[0] = (ProgressBar) view.findViewById(R.id.downloadbar);
		downloadbar[1] = (ProgressBar) view.findViewById(R.id.downloadbar_2);
		downloadbar[2] = (ProgressBar) view.findViewById(R.id.downloadbar_3);

		downloadresult[0] = (TextView) view.findViewById(R.id.downresult);
		downloadresult[1] = (TextView) view.findViewById(R.id.downresult_2);
		downloadresult[2] = (TextView) view.findViewById(R.id.downresult_3);
	}

	/**
	 * Unregisters any earlier receiver so that a second call does not leave two registered. On
	 * Android 13 and later the receiver is registered as not exported; on older releases, only
	 * senders holding the given permission can reach it.
	 */
	private void registerMyReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction(EggConstants.DavidLanz_one);
		myIntentFilter.addAction(EggConstants.DavidLanz_two);
		myIntentFilter.addAction(EggConstants.DavidLanz_threed);
		myIntentFilter.addAction("mmy_eggs_update_data");
		myIntentFilter.addAction("mmy_down_state");
		myIntentFilter.addAction("mmy_eggs_auot_down_all");
		myIntentFilter.addAction("closeActivity");
		myIntentFilter.addAction("mmy_root_installing");
		myIntentFilter.addAction("mmy_root_install_error");
		myIntentFilter.addAction("mmy_root_success");
		myIntentFilter.addAction("mmy_package_added");
		myIntentFilter.addAction("com.pelvodex.market.action.UPDATE_MAIN_DATA");

		// 注册广播
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);
		}
		receiver = new MyBroadcastReceiver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getMyActivity().registerReceiver(receiver, myIntentFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			getMyActivity().registerReceiver(receiver, myIntentFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
		}
	}

	/**
	 * The stored value defaults to true and is set to false before the dialog is shown, so the
	 * prompt appears at most once per stored preference.
	 */
	private void checEggPrompt() {
		MMYSharedPreferences sharedPreferences = MMYSharedPreferences
				.getMMYSharedPreferences(getMyActivity());
		boolean ischecEggPrompt = sharedPreferences.getBoolean(
				"ischecEggPrompt", true);
		if (ischecEggPrompt) {
			sharedPreferences.putBoolean("ischecEggPrompt", false).commit();
			createPromptEggDialog();
		}
	}

	/**
	 * The negative button stores isPromptEgg as false; the positive button only closes the dialog.
	 */
	private void createPromptEggDialog() {
		MyDialogContentView myDialogContentView = new MyDialogContentView(
				getMyActivity());
		myDialogContentView.setIconVisible(View.GONE);
		myDialogContentView.setTitle("友情提示");

		LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(
				getMyActivity()).inflate(R.layout.prompt_egg_dialog, null);
		myDialogContentView.addView(linearLayout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(
				getMyActivity(), myDialogContentView);
		dialog.show();
		myDialogContentView.setPositiveButton("好哇，你太贴心了",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		myDialogContentView.setNegativeButton("算了，不需要",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						MMYSharedPreferences.getMMYSharedPreferences(
								getMyActivity()).putBoolean("isPromptEgg",
								false).commit();
					}
				});
	}

	/**
	 * Resets paging, the group and child lists and the adapter, then requests page 1; the list is
	 * drawn later by updateGoldenEggsList after the replies arrive.
	 */
	private void initListViewData() {

		if (groupData != null) {
			groupData.clear();
		}
		if (childData != null) {
			childData.clear();
		}
		isLoadGoldenEggsData = false;
		listView_position = 0;
		allPage = 0;
		eggs_page = 1;
		if (adapter != null)
			adapter.clear();
		adapter = null;
		// Right after the reset, the flag is false and allPage is 0, so the page-1 request is sent
		// here and the method returns.
		if (!isLoadGoldenEggsData) {
			if (allPage >= eggs_page || allPage == 0) {
				UserBean userBean = UserBean.getInstance(getMyActivity());
				String[] name = { "page", "appid", "uid" };
				// For a first load this sends page "1", the current appid and the user's uid.
				String[] value = { eggs_page + "", appid, userBean.getUid() };
				if (adapter == null) {
					initGoldenEggs(name, value);
				}
				return;
			}
		}

		if (!isLoadGoldenEggsData && allPage != 0) {
			adapter = new EggExpandableGoldenEggsAdapter(getMyActivity(),
					groupData, childData);

			lv_egg_erea.setVisibility(View.VISIBLE);
			lv_egg_erea.setAdapter(adapter);
			lv_egg_erea.setOnScrollListener(this);
			lv_egg_erea.expandGroup(0);
			ids.put(0, 0);
			lv_egg_erea.expandGroup(1);
			ids.put(1, 1);
			count_expand = 3;
			waiting_dialog.setVisibility(View.GONE);
			not_eggs_tip.setVisibility(View.GONE);
		}

	}

	/**
	 * Sends the first list request. A reply with status 1 has its data array parsed and passed on
	 * to the second request; status 0 shows the empty tip; a parse failure shows the connection
	 * error. Any other status only clears the loading flag.
	 */
	private void initGoldenEggs(String[] name, String[] value) {
		isLoadGoldenEggsData = true;

		EggHttpApiFactory.createEggHttpApi().request(getMyActivity(),
				VersionManager.getUrl(1), name, value, // 请求的URL地址，参数名字，参数值
				2, new EggRequestHttpListenerAdapter(2) {

					@Override
					public <T> void onLoadDataSuccess(T t) {
						String json = null;
						EggsLog.sys("请求金蛋列表返回：" + t.toString());
						
						try {
							json = (String) t;
							JSONObject object = new JSONObject(json);
							int status = object.getInt("status");
							if (status == 1) {

								JSONArray json_array = object
										.getJSONArray("data");

								// The array is turned back into text bytes because JSONAnalysis
								// parses bytes together with a type code.
								byte[] _data = json_array.toString().getBytes();
								@SuppressWarnings("unchecked")
								List<News> temp_list = (List<News>) JSONAnalysis
										.getAnalysisData(_data, 17);
								
								EggsLog.sys("解析后temp_list：" + temp_list.toString());

								String[] name = { "imsi", "model", "brand",
										"os_version", "resolution", "api_level" };

								String[] value = { imsi, model, brand, os_version,
										resolution, api_level };

								// The parsed list is passed on without being shown, so nothing
								// appears until the second request ends.
								getWanDouJiaData(temp_list, name, value);

							} else if (status == 0) {
								sendMessage(NOT_GOLDEN_EGGS, json);
							}

							isLoadGoldenEggsData = false;
						} catch (Exception e) {
							sendMessage(CONNECT_ERROR, json);
							isLoadGoldenEggsData = false;
						}
					}

					@Override
					public void onLoadDataError() {
						isLoadGoldenEggsData = false;
						sendMessage(CONNECT_ERROR, null);
					}

				});
	}

	  /**
	   * Second request: the whole reply object is parsed and any items are appended after those of
	   * the first list. If parsing fails or the request errors, the first list is shown alone
	   * through showEggListOrError, so a failure here does not hide the first results.
	   */
	  private void getWanDouJiaData(final List<News> temp_list, String[] name, String[] value) {
		  EggHttpApiFactory.createEggHttpApi().request(getMyActivity(),
					"http://eggserver.example/v20/cpdapp/cpdlist.php", name, value, // 请求的URL地址，参数名字，参数值
					2, new EggRequestHttpListenerAdapter(2) {

						@Override
						public <T> void onLoadDataSuccess(T t) {
							String json = null;
							try {
									json = (String) t;
									JSONObject jsonobject = new JSONObject(json);
 
									byte[] _data = jsonobject.toString().getBytes();
									
									@SuppressWarnings("unchecked")
									List<News> listThree = (List<News>) JSONAnalysis.getAnalysisData(_data, 28);
										
									if (listThree != null && listThree.size() > 0) {
										 temp_list.addAll(listThree);
									}
									// Called on the request callback's thread;
									// updateGoldenEggsList filters and caches there and posts the
									// view work to the handler.
									updateGoldenEggsList(temp_list);
									 
								isLoadGoldenEggsData = false;
							} catch (Exception e) {
								e.printStackTrace();
								showEggListOrError(temp_list, json);
								isLoadGoldenEggsData = false;
							}
						}
 

						@Override
						public void onLoadDataError() {
							isLoadGoldenEggsData = false;
							showEggListOrError(temp_list, null);
						}

					});
			
	}
	  

	  
	/**
	 * Handles the update broadcast. It resets the same state as initListViewData, shows the
	 * loading view and hides the list before reloading, so no previous items stay on screen. Any
	 * exception is only logged.
	 */
	private void updataLoad(Intent data) {
		try {
			appid = data.getStringExtra("appid");
			if (appid == null)
				appid = "";
			LogCat.i(cname, "updataLoad 接收到的 appid =  " + appid);

			isFromToUserCenter = data.getBooleanExtra("isFromToUserCenter",
					false);

			if (groupData != null) {
				groupData.clear();
			}
			if (childData != null) {
				childData.clear();
			}
			isLoadGoldenEggsData = false;
			listView_position = 0;
			allPage = 0;
			eggs_page = 1;
			if (adapter != null)
				adapter.clear();
			adapter = null;
			waiting_dialog.setVisibility(View.VISIBLE);
			lv_egg_erea.setVisibility(View.GONE);
			initUserLogo();
 
			initListViewData();
 
			setErrorGone();
 
		} catch (Exception e) {
			L(e);
		}
	}

	/**
	 * Only children of group 0 react to a tap. Placeholder items are ignored. An item with
	 * eggapptype 1, taskcontrol 1 and a positive taskallreward needs a logged-in user and opens
	 * the login dialog or the task screen; other items open the app details. The listener always
	 * returns false.
	 */
	private void setListener() {
		setListViewListViewListener();

		why_eggs__content.setOnClickListener(this);
		why_eggs__close.setOnClickListener(this);
		error_image.setOnClickListener(this);

		lv_egg_erea.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				try {

					// childData is the same list structure the adapter was built on, so group and
					// child positions index it directly.
					News news = childData.get(groupPosition).get(childPosition);
					// Items with id "default" are the placeholders added for empty groups in
					// updateGoldenEggsList.
					if (news != null && news.getId() != null
							&& news.getId().equals("default")) {
						return false;
					}
					if (groupPosition == 0) {
						if (news.getEggapptype() == 1
								&& news.getTaskcontrol() == 1
								&& news.getTaskallreward() > 0) {
							// 需要登录
							UserBean userBean = UserBean
									.getInstance(getMyActivity());
							if (!userBean.getState().equals("1")) {
								Intent intent = new Intent(getMyActivity(),
										EggLoginDialogActivity.class);
								getMyActivity().startActivity(intent);
							} else if (userBean.getState().equals("1")) {
								Intent trans = new Intent();
								trans.setClass(getMyActivity(),
										JobActivity.class);
								trans.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								trans.putExtra("news", news);
								// Started from the activity, so any result goes to the activity's
								// onActivityResult, not to this fragment.
								getMyActivity().startActivityForResult(trans, 0);
							}
						} else {
							// 不需要登录，进入应用详情
							Intent trans = new Intent();
							trans.setClass(getMyActivity(),
									ShowAppActivity.class);
							trans.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							trans.putExtra("news", news);
							getMyActivity().startActivityForResult(trans, 0);
						}
					}
				} catch (Exception e) {
					L(e);
				}
				return false;
			}
		});

	}

	/**
	 * Expanding a group records it in ids and makes it the floating header's group. Collapsing
	 * removes it and selects that group's row. Tapping the floating header collapses its group and
	 * hides the header.
	 */
	private void setListViewListViewListener() {
		lv_egg_erea.setOnGroupExpandListener(new OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				the_group_expand_position = groupPosition;
				ids.put(groupPosition, groupPosition);
				count_expand = ids.size();
			}

		});
		lv_egg_erea.setOnGroupCollapseListener(new OnGroupCollapseListener() {

			@Override
			public void onGroupCollapse(int groupPosition) {
				ids.remove(groupPosition);
				lv_egg_erea.setSelectedGroup(groupPosition);
				count_expand = ids.size();
			}
		});
		la_flotage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				la_flotage.setVisibility(View.GONE);
				lv_egg_erea.collapseGroup(the_group_expand_position);
				lv_egg_erea.setSelectedGroup(the_group_expand_position);
			}
		});
	}

	/**
	 * The logo sends a jump broadcast carrying the tag from UiStackManager and jumpfrom 778; the
	 * error image retries the load with the error view hidden and the loading view shown.
	 */
	@Override
	public void onClick(View v) {
		if (iv_logo == v || btn_top_back == v || navigationBack == v) {// 个人中心
			int tag = UiStackManager.getInstance().getNextActivityTag();
			Intent intent = new Intent("mmy_choose_jump");
			Bundle bundle = new Bundle();
			intent.putExtra("jumpType", tag);
			intent.putExtra("jumpfrom", 778);
			intent.putExtra("data", bundle);
			getMyActivity().sendBroadcast(intent);
		} else if (iv_help == v) {// 帮助
			Intent trans = new Intent(getMyActivity(),
					MiniBrowserActivity.class);
			trans.putExtra("title", "金蛋帮助中心");
			trans.putExtra("url", "http://bbs.example/thread-421169-1-1.html");
			getMyActivity().startActivity(trans);
		} else if (why_eggs__content == v) {// 跳转到金蛋详细介绍
			// Both the content tap and the close tap store isColseGoldenEggsTip, which
			// initWhyEggsView reads on later views to keep the tip hidden.
			why_eggs_layout1.setVisibility(View.GONE);
			MMYSharedPreferences.getMMYSharedPreferences(getMyActivity())
					.putBoolean("isColseGoldenEggsTip", true).commit();
			gotoGoldenEggsIntroduceActivity();
		} else if (why_eggs__close == v) {// 关闭
			why_eggs_layout1.setVisibility(View.GONE);
			MMYSharedPreferences.getMMYSharedPreferences(getMyActivity())
					.putBoolean("isColseGoldenEggsTip", true).commit();
		} else if (error_image == v) {
			setErrorGone();
			waiting_dialog.setVisibility(View.VISIBLE);
			initListViewData();
		}
	}

	private void go2UserCenter() {
		Intent intent = new Intent("mmy_choose_jump");
		intent.putExtra("jumpType", 101);
		intent.putExtra("jumpfrom", 777);
		getMyActivity().sendBroadcast(intent);
	}

	private void gotoGoldenEggsIntroduceActivity() {
		Intent trans = new Intent(getMyActivity(),
				EggIntroduceGoldEggActivity.class);
		trans.putExtra("isFormGolendEggsArea", true);
		getMyActivity().startActivity(trans);
	}

	/**
	 * Stops the polling loop through the flag it checks on each pass, so the loop ends within
	 * about one second. It then drops the list data and adapter and unregisters the receiver;
	 * onDestroy calls it.
	 */
	@Override
	public void clear() {
		isStopUpdateProgress = true;
		if (map_list != null)
			map_list.clear();
		map_list = null;
		myformat = null;
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}

		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		System.gc();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clear();

	}

	/**
	 * Returns early on a null or empty list, which leaves the loading view as it is. Filtering and
	 * caching run on the caller's thread; building the groups runs on the main thread, and only
	 * when no adapter exists yet.
	 */
	private void updateGoldenEggsList(final List<News> list) {
		if (list == null)
			return;
		if (list.size() == 0)
			return;
		// The total page count comes from the first item of the joined list.
		allPage = list.get(0).getTotalpage();
		eggs_page++;
		int last_request_page = finshXmpPage - eggs_page;
		int page = CommonUtil.finlshXmlInterval;

		final List<News> saveList = EggAreaUtil.getFilteredEggList(
				getMyActivity(), list);

		// The filtered list, not the raw reply, is what is saved to the cache file and shown.
		EggAreaUtil.saveList(EggAreaUtil.UPDATE_CACHE_PATH,
				"user_egg_list.pelvodex", saveList);

		handler.post(new Runnable() {
			@Override
			public void run() {
				if (adapter == null) {
					if (appid != null && !appid.equals("")) {
						saveList.get(0).setSelectedState(1);
					}

					// There are three groups: a title from VersionManager, then fixed income, then
					// previously downloaded; the order matches the childData indexes filled below.
					if (groupData == null || groupData.size() < 1) {
						groupData = new ArrayList<String>();
						groupData.add(VersionManager.getCurrentEggDescribe(
								null, 10).toString());
						groupData.add("固定收益");
						groupData.add("曾下载过的");
					}
					if (childData == null || childData.size() < 1) {
						childData = new ArrayList<List<News>>();
						childData.add(new ArrayList<News>());
						childData.add(new ArrayList<News>());
						childData.add(new ArrayList<News>());
					}

					// eggapptype 0 or 1 goes to group 0; any other type goes to group 1 when
					// isIgnoreHijacked is true, or to group 2 otherwise.
					for (News item : saveList) {
						if (item.getEggapptype() == 0
								|| item.getEggapptype() == 1) {
							childData.get(0).add(item);
						} else {
							if (item.isIgnoreHijacked()) {// 对于免疫劫持的游戏
								LogCat.i("EggArea", item.title + "放到1");
								childData.get(1).add(item);
							} else {
								LogCat.i("EggArea", item.title + "放到2");
								childData.get(2).add(item);
							}
						}
					}

					// Each empty group gets one placeholder item with id "default", so every group
					// has at least one child row; onChildClick ignores these placeholders.
					for (int i = 0, length = childData.size(); i < length; i++) {// 如果没内容，显示一个无内容的图
						if (childData.get(i).size() == 0) {
							News news = new News();
							news.setId("default");
							childData.get(i).add(news);
						}
					}
					// Group 0 is sorted by state ascending, with state 5 put before all others;
					// for example states 3, 5, 1 come out as 5, 1, 3.
					Collections.sort(childData.get(0),
							new Comparator<News>() {
								@Override
								public int compare(News lhs, News rhs) {
									int returnIndex = 0;
									if (rhs.getState() > lhs.getState()) {
										returnIndex = -1;
									} else if (rhs.getState() < lhs
											.getState()) {
										returnIndex = 1;
									}
									if (lhs.getState() == 5 && rhs.getState() != 5) {
										returnIndex = -1;
									} else if (rhs.getState() == 5 && lhs.getState() != 5) {
										returnIndex = 1;
									}
									return returnIndex;
								}
							});

					Collections.sort(childData.get(1),
							new Comparator<News>() {

								@Override
								public int compare(News lhs, News rhs) {
									int isNineOneCanGetLhs = lhs
											.getIsNineOneCanGet();
									int isNineOneCanGetRhs = rhs
											.getIsNineOneCanGet();
									int returnIndex = 0;
									if (isNineOneCanGetLhs < isNineOneCanGetRhs) {
										returnIndex = -1;
									}
									return returnIndex;
								}

							});

					adapter = new EggExpandableGoldenEggsAdapter(
							getMyActivity(), groupData, childData);

					lv_egg_erea.setVisibility(View.VISIBLE);
					lv_egg_erea.setAdapter(adapter);
					lv_egg_erea.setOnScrollListener(EggAreaFragment.this);

					// Groups 0 and 1 start expanded and are recorded in ids, so a later collapse
					// of either one is counted correctly.
					lv_egg_erea.expandGroup(0);
					ids.put(0, 0);
					lv_egg_erea.expandGroup(1);
					ids.put(1, 1);
					count_expand = 3;

				}
				waiting_dialog.setVisibility(View.GONE);
				not_eggs_tip.setVisibility(View.GONE);
			}

		});

	}

	/**
	 * Builds the list from whatever the first request returned. Only exceptions thrown before the
	 * view work is posted are caught here; they are shown as a connection error with the reply
	 * text.
	 */
	private void showEggListOrError(List<News> list, String json) {
		try {
			updateGoldenEggsList(list);
		} catch (Exception e) {
			sendMessage(CONNECT_ERROR, json);
		}
	}

	private void sendMessage(int arg, int arg2) {
		Message msg = handler.obtainMessage();
		msg.arg1 = arg;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	private void sendMessage(int arg, Bundle bundle) {
		Message msg = handler.obtainMessage();
		msg.arg1 = arg;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * The reply text goes in obj, but MyHandler reads only arg1.
	 */
	private void sendMessage(int arg, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = arg;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Runs on the main looper, so both message cases can change views directly.
	 */
	private final class MyHandler extends Handler {

		public MyHandler(Looper mainLooper) {
			super(mainLooper);
		}

		private int times = 0;

		@Override
		public void handleMessage(Message msg) {
			int flag = msg.arg1;
			switch (flag) {
			case NOT_GOLDEN_EGGS:
				not_eggs_tip.setVisibility(View.VISIBLE);
				lv_egg_erea.setVisibility(View.GONE);
				waiting_dialog.setVisibility(View.GONE);
				break;
			case CONNECT_ERROR:
				// A connection error is only shown when no list has been built yet; with an
				// adapter in place, the current list stays on screen and nothing is shown.
				if (adapter == null) {
					//初次进来时 网络失败
					setErrorVisible();
					waiting_dialog.setVisibility(View.GONE);
					MMYToast.toastShort(getMyActivity(),
							R.string.pelvodex_connection_error);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Keeps a floating group header pinned at the top. The row at the top edge is found and mapped
	 * to its group and child; while it is a group row, its height is measured. The floating header
	 * shows the top group's title while that group is expanded, and its top margin is set from
	 * getHeight.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		lastItem = firstVisibleItem + visibleItemCount - 1;
		// At the first position the list's own header is in view, so the floating copy is hidden.
		if (firstVisibleItem == 0) {
			la_flotage.setVisibility(View.GONE);
		}
		int touchedPosition = view.pointToPosition(0, 0);
		if (touchedPosition != AbsListView.INVALID_POSITION) {
			long packPostion = lv_egg_erea
					.getExpandableListPosition(touchedPosition);
			int child_position = ExpandableListView
					.getPackedPositionChild(packPostion);
			int current_group_position = ExpandableListView
					.getPackedPositionGroup(packPostion);
			if (child_position == ExpandableListView.INVALID_POSITION) {

				indicatorGroupHeight = lv_egg_erea.getChildAt(
						touchedPosition - lv_egg_erea.getFirstVisiblePosition())
						.getHeight();
			}
			// Until a group row has been measured at the top edge, the height is 0 and nothing is
			// positioned.
			if (indicatorGroupHeight == 0) {
				return;
			}
			if (count_expand > 0) {
				the_group_expand_position = current_group_position;
				if (the_group_expand_position < 0) {
					the_group_expand_position = 0;
				}

				 L("the_group_expand_position = " +
				 the_group_expand_position);

				// The group index is taken modulo 3 so it stays inside the three titles in
				// groupData.
				tv_flotage_title.setText(groupData
						.get(the_group_expand_position % 3));
				if (the_group_expand_position == current_group_position
						&& lv_egg_erea
								.isGroupExpanded(current_group_position)) {
					la_flotage.setVisibility(View.VISIBLE);
				} else {
					la_flotage.setVisibility(View.GONE);
				}
			}
			if (count_expand == 0) {
				la_flotage.setVisibility(View.GONE);
			}
		}

		if (the_group_expand_position == -1) {
			return;
		}
		int bottom = getHeight();

		MarginLayoutParams layout = (MarginLayoutParams) la_flotage
				.getLayoutParams();
		// The margin is getHeight() minus the row height. For example, with a 60 px row and the
		// next group's row starting at 45 px, the margin is -15, so the header slides up as the
		// next one arrives; with no next group in reach the margin is 0.
		layout.topMargin = -(indicatorGroupHeight - bottom);
		la_flotage.setLayoutParams(layout);
	}

	/**
	 * Height of a group row in pixels, measured in onScroll; it stays 0 until a group row has been
	 * at the top edge.
	 */
	private int indicatorGroupHeight;

	/**
	 * Looks at the row just below the floating header. If there is no row there, or it belongs to
	 * the same group, the full height is returned; otherwise the top of that row is returned,
	 * which is smaller while the next group's row pushes in.
	 */
	private int getHeight() {
		int showHeight = indicatorGroupHeight;
		int nEndPos = lv_egg_erea.pointToPosition(0, indicatorGroupHeight);
		if (nEndPos == AbsListView.INVALID_POSITION) {
			return showHeight;
		}

		long packedPos = lv_egg_erea.getExpandableListPosition(nEndPos);
		int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);

		if (groupPos == the_group_expand_position) {
			return showHeight;
		}

		View itemView = lv_egg_erea.getChildAt(nEndPos
				- lv_egg_erea.getFirstVisiblePosition());
		showHeight = itemView.getTop();
		return showHeight;
	}

	/**
	 * On idle, the rows are redrawn and the method returns before storing the state, so
	 * adapter.scrollState keeps the last non-idle value until the next scroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		listView_position = lv_egg_erea.getFirstVisiblePosition();

		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
				return;
			}
		}
		if (adapter != null) {
			adapter.scrollState = scrollState;
		}
	}

	/**
	 * Runs on the main thread. Download, install and package broadcasts change the state of a
	 * matching list item; the update broadcast reloads the whole list; the remaining three
	 * EggConstants actions end a download slot.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();

			if (action.equals("closeActivity")) {
				// 无需处理
			} else if (action.equals("mmy_eggs_update_data")) {
				LogCat.fd("EGGDEBUG", "接收更新数据广播");
				updataLoad(intent);
			} else if (action.equals("mmy_down_state")) {

				News bean = (News) intent.getSerializableExtra("bean");
				LogCat.d(cname, "下载状态   state:"
						+ (bean == null ? null : bean.getState()));

				// Only items with a non-blank golden-eggs value are handled. State 3 restarts
				// progress polling, and states 5 and 2 are written into the matching item together
				// with its egg state.
				if (bean != null && bean.getGoldenEggs() != null
						&& bean.getGoldenEggs().trim().length() > 0) {
					if (bean.getState() == 3) {
						startUpdateProgress();
					} else if (bean.getState() == 5 || bean.getState() == 2) {
						updateItemState(bean.getId(), bean.getState(),
								bean.getEggState());
					}
				}
			} else if (action.equals("mmy_eggs_auot_down_all")) {
				// 无需处理
			} else if (action.equals("mmy_root_installing")) {
				// 静默安装中的广播
				String id = intent.getStringExtra("id");
				// Silent install states map to item states: installing gives 9, an install error
				// gives 5 and success gives 1; an egg state of -1 leaves the egg state unchanged.
				updateItemState(id, 9, -1);
			} else if (action.equals("mmy_root_install_error")) {
				String id = intent.getStringExtra("id");
				updateItemState(id, 5, -1);
			} else if (action.equals("mmy_root_success")) {
				String id = intent.getStringExtra("id");
				updateItemState(id, 1, -1);
			} else if (action.equals("mmy_package_added")) {

				MyAppInfo appInfo = (MyAppInfo) intent
						.getSerializableExtra("appInfo");
				// The installed package is matched to a download record, and the first record's
				// item is marked installed.
				List<News> listDownloadRecord = DownloadRecordsFactry
						.createDownloadRecordsEbi(getMyActivity())
						.queryByPackageNameAndCode(appInfo.getPackageName(),
								null);
				if (listDownloadRecord != null && listDownloadRecord.size() > 0) {
					News news = listDownloadRecord.get(0);
					updateItemState(news.getId(), 1, -1);
					// time is static and shared. While it is nonzero, no other fixed-income
					// request or dialog starts. It returns to 0 when the request ends (whatever its
					// reply) or when the dialog is closed.
					if (EggConstants.NINEONE_LIST.containsKey(news.getPname()) && time == 0) {
						getDownSuccess(EggConstants.NINEONE_LIST
								.get(news.getPname()));
						time++;
					}
				}

			} else if (action.equals("com.pelvodex.market.action.UPDATE_MAIN_DATA")) {
				// A dialog is shown only when no other fixed-income request or dialog is active;
				// the dialog's close paths set time back to 0.
				if (time == 0) {
					time++;
					showEggDialog(intent.getStringExtra("message"));
				}
			} else {
				// The id arrives as an int and is compared as text, so 42 matches an item whose id
				// is "42"; all slots are hidden before polling restarts and redraws the active
				// ones.
				int index = intent.getIntExtra("id", -1);
				updateItemState(index + "", 5, -1);
				for (int i = 0; i < progress_layout.length; i++) {
					progress_layout[i].setVisibility(View.GONE);
				}
				startUpdateProgress();

			}
		}

		public void getDownSuccess(final News news) {
			// The fixed suffix is added to the item's own URL. Only "success" opens the app; any
			// other end (a failed request gives a null reply) sets time back to 0 as well.
			String url = news.getURL91() + "&downtype=1";
			
			EggHttpApiFactory.createEggHttpApi().request(getMyActivity(), url, null, null, 2, new RequestHttpListener() {
				
				@Override
				public <T> void onRequestEnd(T t) {
					LogCat.i("downsuccess", String.valueOf(t));
					try{
						JSONObject object = new JSONObject(t.toString());
					System.out.println("downsuccess"+t.toString());
					// A reply without a message key throws JSONException, which also leads to time
					// being reset.
					if(object.get("message").equals("success")){
						startAPP(news);
						
						time=0;
					}else{
						throw new Exception("message不是success");
					}
					
				}catch(JSONException e){
					e.printStackTrace();
					time=0;
				}catch(Exception e){
					e.printStackTrace();
					time=0;
				}
				
			 	}
				@Override
				public void onRequestError(Throwable t) {
				}
				@Override
				public void onRequestStart() {
				}
			});
		
		}

		/**
		 * Launches the installed app by package name; if it has no launch intent, startActivity
		 * throws and only a log is written. MMYEggGetService is started with type "1" only after a
		 * launch that did not throw, and only when getIsNineOneCanGet is 0.
		 */
		public void startAPP(News news) {
			try {
				
				Intent startIntent = getMyActivity().getPackageManager()
						.getLaunchIntentForPackage(news.getPname());
				getMyActivity().startActivity(startIntent);
				if (news.getIsNineOneCanGet() == 0) {
					Intent intent = new Intent(getMyActivity(), MMYEggGetService.class);
					intent.putExtra("pkg", news.getPname());
					intent.putExtra("type", "1");
					getMyActivity().startService(intent);
				
				}
			} catch (Exception e) {
				LogCat.i("EggArea", "木有安装");
			}
		}
	}

	/**
	 * Shows how many eggs were received as fixed income. The OK button and cancelling both set
	 * time back to 0, so later package or update broadcasts can show a dialog again.
	 */
	public void showEggDialog(String message) {
		MyDialogContentView myDialogContentView = new MyDialogContentView(
				getMyActivity());
		myDialogContentView.setIconVisible(View.GONE);
		myDialogContentView.setTitle("固定收益获取成功");
		LayoutInflater inflater = LayoutInflater.from(getMyActivity());
		LinearLayout myLinearLaout = (LinearLayout) inflater.inflate(
				R.layout.dialog_content_item, null);

		myDialogContentView.addView(myLinearLaout);
		TextView show_message = (TextView) myLinearLaout
				.findViewById(R.id.show_message);
		show_message.setText("成功获取固定收益" + message + "个金蛋");

		final Dialog dialog = MyDialogFactory.createMyAlertDialog(
				getMyActivity(), myDialogContentView);
		dialog.setOnCancelListener(d -> time = 0);
		dialog.show();
		myDialogContentView.setPositiveButton("确定",
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						time = 0;
						dialog.dismiss();

					}
				});

	}

	/**
	 * Does nothing before the list is built. It scans all groups for the first item with the given
	 * id, sets its state and its egg state (unless the egg state is -1), redraws and returns. An
	 * exception while reading an item ends the scan of that group only.
	 */
	private void updateItemState(final String id, final int tagState,
			int eggState) {
		if (adapter == null) {
			return;
		}

		if (childData != null) {
			for (List<News> list : childData) {
				for (News news : list) {
					try {
						String itemId = news.getId();
						if (itemId.equals(id) && adapter != null) {
							news.setState(tagState);
							if (eggState != -1)
								news.setEggState(eggState);

							if (tagState == 5) {
								// On state 5 the slot indexes are recomputed from the download
								// records, and idle slots are hidden and their titles unbound from
								// map.
								downloadIndex = getDownIndex();
								for (int i = 0; i < downloadIndex.length; i++) {
									if (downloadIndex[i] == -1 && downloadIndex[i] == -1) {
										downloadbar[i].setMax(100);
										progress_layout[i]
												.setVisibility(View.GONE);
										map.remove(i);
									}
								}
							}
							// A scroll state of 0 is the idle value, so the adapter treats the
							// redraw as one made while the list is not scrolling.
							adapter.scrollState = 0;
							adapter.notifyDataSetChanged();
							return;
						}
					} catch (Exception e) {
						LogCat.e(cname, e.getMessage());
						break;
					}
				}
			}
		}

	}

	/**
	 * Runs on a new thread because getDownIndex queries the download records. If nothing is
	 * downloading, UpdateGUI(null, 0) stops any loop and hides all slots; otherwise a new loop
	 * starts only when none is running.
	 */
	private void startUpdateProgress() {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				downloadIndex = getDownIndex();
				if (!isUpdateProgress(downloadIndex)) {
					UpdateGUI(null, 0);
				}
				if (progressRunnable != null)
					return;
				if (isUpdateProgress(downloadIndex)) {

					progressRunnable = new UpdateProgressRunnable();
					isStopUpdateProgress = false;
					new Thread(progressRunnable).start();
				}
			}
		};
		new Thread(runnable).start();
	}

	protected void initBackButton(View view) {

	}

	/**
	 * Orders by egg state descending: for egg states 3 and 1 it returns 1 - 3 = -2, so the item
	 * with 3 comes first; if a read throws, both values stay 0.
	 */
	public class GoldenEggsComparator implements Comparator<News> {
		@Override
		public int compare(News lhs, News rhs) {
			int eggState1 = 0;
			int eggState2 = 0;
			try {
				eggState1 = lhs.getEggState();
				eggState2 = rhs.getEggState();
			} catch (Exception e) {
				LogCat.e(cname, e.getMessage());
			}
			return eggState2 - eggState1;
		}
	}

	/**
	 * Orders by byte size ascending, putting the smaller download first.
	 */
	public class DownSizeComparator implements Comparator<News> {
		@Override
		public int compare(News lhs, News rhs) {
			int returnIndex = -1;
			long lhsSize = lhs.getByteSize();
			long rhsSize = rhs.getByteSize();
			if (rhsSize < lhsSize) {
				returnIndex = 1;
			}
			return returnIndex;
		}
	}

	/**
	 * Posts to the main thread. A null bean stops the current loop through both of its flags,
	 * clears the field and hides every slot; otherwise the given slot is drawn.
	 */
	public void UpdateGUI(final DownBean downBean, final int index) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (downBean == null && progress_layout != null) {
					for (int i = 0; i < progress_layout.length; i++) {
						if (progressRunnable != null) {
							isStopUpdateProgress = true;
							progressRunnable.setSuessed(true);
							progressRunnable = null;
						}

						progress_layout[i].setVisibility(View.GONE);
					}
				} else {
					setMyDownloadProgress(downBean, index);
				}
			}
		});

	}

	/**
	 * Works in two steps per slot. The first call binds the download title to the slot, unless
	 * another slot already shows that title, and returns without drawing; later calls with the
	 * same title draw the bar and text. At 99 percent or more the slot is hidden and freed.
	 */
	public void setMyDownloadProgress(DownBean downBean, int index) {
		try {
			String name = map.get(index);
			if (name == null || !name.equals(downBean.getTitle())) {

				int titleBound = 0;
				for (int i = 0; i < progress_layout.length; i++) {
					String slotTitle = map.get(i);
					if (slotTitle == null)
						continue;
					if (slotTitle.equals(downBean.getTitle())) {
						titleBound = 1;
					}
				}

				if (titleBound == 0) {
					map.put(index, downBean.getTitle());
					LogCat.fd("EGGDEBUG", "index:" + index + "存放的name:"
							+ downBean.getTitle());

				}

				return;
			}
			double percent = 0;
			if (downBean.getSize() == 0) {
				percent = 0;
			} else {
				// Computed in float; for example 512000 of 2048000 gives 25.0, and a size of 0
				// gives 0 above.
				percent = (float) downBean.getProgress() / downBean.getSize() * 100.0F;
			}

			downloadbar[index].setMax((int) downBean.getSize());
			downloadbar[index].setProgress((int) downBean.getProgress());

			if (percent > 100) {
				percent = 100;
			}

			int kbPerSecond = 0;
			// Integer division by 1024, so 3000 becomes 2.
			kbPerSecond = downBean.getDownloadSpeed() / 1024;

			// 长时间没有进度时，按未下载次数显示一个模拟进度
			if (percent < 0.9) {
				kbPerSecond = 0;
				downBean.setNotDownDataTimes(downBean.getNotDownDataTimes() + 1);
				percent = downBean.getNotDownDataTimes();
				percent = percent * 0.1;
				if (percent > 0.9) {
					percent = 0.9;
					kbPerSecond = 0;
				} else {
					kbPerSecond = 1;
				}
			}

			// Speed text is shown only when exactly one slot is active; with two or three slots,
			// only the percentage is shown.
			if (isOneDown()) {
				downloadresult[index].setText("下载中:" + kbPerSecond + "KB/S"
						+ "     " + myformat.format(percent) + "%");
			} else {
				downloadresult[index].setText(myformat.format(percent) + "%");
			}

			downloadbar[index].setMinimumHeight(downloadresult[index]
					.getWidth());
			progress_layout[index].setVisibility(View.VISIBLE);
			L(index + "  " + percent);

			if (percent >= 99) {
				downloadresult[index].setText("下载中:" + kbPerSecond + "KB/S"
						+ "     " + 100 + "%");
				if (isOneDown()) {
					downloadresult[index].setText("下载中:" + kbPerSecond + "KB/S"
							+ " " + 100 + "%");
				} else {
					downloadresult[index].setText("100%");
				}

				progress_layout[index].setVisibility(View.GONE);
				downloadIndex[index] = -1;
				// If other slots are still active, the current loop is stopped and a new one is
				// started through startUpdateProgress, which recomputes the slots.
				if (isUpdateProgress(downloadIndex)) {
					isStopUpdateProgress = true;

					progressRunnable.setSuessed(true);

					progressRunnable = null;

					startUpdateProgress();
				}

			}
		} catch (Exception e) {
			LogCat.e(cname, e.getMessage());
		}

	}

	/**
	 * True only when exactly one slot holds a downloader index.
	 */
	private boolean isOneDown() {
		int sum = 0;
		for (int i = 0; i < downloadIndex.length; i++) {
			if (downloadIndex[i] != -1) {
				sum++;
			}
		}
		if (sum == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Refills the shared array in place and returns that same array. Unfinished download records
	 * are mapped to downloader indexes, and the first three that resolve are kept in order;
	 * records that resolve to -1 or throw are skipped.
	 */
	private int[] getDownIndex() {

		downloadIndex[0] = downloadIndex[1] = downloadIndex[2] = -1;
		List<News> downNews = DownloadRecordsFactry.createDownloadRecordsEbi(
				getMyActivity()).queryNotFinish();

		if (downNews != null && downNews.size() > 0) {

			int j = 0;
			for (int i = 0, length = downNews.size(); i < length && j < 3; i++) {
				try {

					int index = CommonUtil.DownServerManager
							.getDownLoaderIndexById(downNews.get(i).getId());

					if (index != -1) {
						downloadIndex[j] = index;
						j++;
					}

				} catch (Exception e) {
					LogCat.e(cname, e.getMessage());
				}
			}
		}
		return downloadIndex;
	}

	/**
	 * True when at least one slot holds a downloader index.
	 */
	private boolean isUpdateProgress(int[] downloadIndex) {
		boolean isUpdate = false;
		for (int i = 0; i < downloadIndex.length; i++) {
			if (downloadIndex[i] != -1) {
				isUpdate = true;
				break;
			}
		}
		return isUpdate;
	}

	/**
	 * Polls once a second until the fragment's stop flag or this loop's own flag is set. Each pass
	 * draws the active slots and hides and unbinds the idle ones. On exit it resets the views and
	 * clears progressRunnable only if it is still the current loop, so an older loop cannot undo a
	 * newer one.
	 */
	public class UpdateProgressRunnable implements Runnable {
		private boolean isSuessed = false;

		@Override
		public void run() {
			try {
				while (!isStopUpdateProgress && !isSuessed) {
					downloadIndex = getDownIndex();
					for (int i = 0; i < downloadIndex.length; i++) {
						int slot = downloadIndex[i];
						if (slot != -1) {
							// The bean is read on the polling thread and drawn on the main thread
							// through UpdateGUI.
							UpdateGUI(CommonUtil.DownServerManager
									.getDownloaderArray()[slot]
									.getDownBean(), i);
						} else {
							final int barIndex = i;
							handler.post(new Runnable() {
								@Override
								public void run() {
									downloadbar[barIndex].setMax(100);
									progress_layout[barIndex]
											.setVisibility(View.GONE);
									map.remove(barIndex);
								}
							});

						}
					}
					Thread.sleep(1000);
				}
				if (progressRunnable == this) {
					UpdateGUI(null, 0);
				}
			} catch (Exception e) {
				L(e);
			}
			if (progressRunnable == this) {
				progressRunnable = null;
			}
		}

		public boolean isSuessed() {
			return isSuessed;
		}

		public void setSuessed(boolean isSuessed) {
			this.isSuessed = isSuessed;
		}

	}

	/**
	 * 是否可以请求金蛋
	 */
	private boolean isCanRequestEgg(Context context, News news) {
		// True only when the item state is 1, 5 or 9 and EggRequestManager reports state 1 or 2
		// for the item's package; a missing bundle gives false.
		boolean isTrue = false;
		int newsState = news.getState();
		if (newsState == 1 || news.getState() == 5
				|| news.getState() == 9) {
			Bundle stateBundle = EggRequestManager.getInstance()
					.checkEggsState(context, news.getPname());
			if (stateBundle != null) {
				int returnState = stateBundle.getInt("state", -1);
				if (returnState == 2
						|| returnState == 1) {
					isTrue = true;
				}
			}
		}
		return isTrue;
	}

	/**
	 * 状态栏高度适配，由子类实现
	 */
	protected void getStatusBarHeight(View view) {
	}

}
