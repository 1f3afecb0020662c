/*
 * Scans shared storage for APK files, lists each with its size, version and install state, and
 * lets the user sort, install or delete them in batches while the header shows storage and RAM
 * usage. onCreate builds MyHandler on the main looper. onCreateView builds the views, registers
 * the two receivers and starts InitDateRunnable, whose SCAN_PHONE_STATE message fills the header
 * and creates packageList and the adapter. The scan button starts SearchRunnble, which posts one
 * SCAN_ADD_APK per readable archive and then SCAN_SUCCES. The delete actions run on their own
 * threads, open LocalApkDeleteProgressActivity, broadcast UPDATE_PROGRESS per file and finish with
 * a SCAN_DELETE_* message, so the adapter must exist before any scan or delete starts.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnScrollChangedListener;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.PackageAdapter;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.MyLocalApkComparator;
import com.pelvodex.market.ui.util.NavigationBarUtil;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.StatusBarUtils;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.AnimationUtil;
import com.pelvodex.market.ui.util.view.EllipsizeTextView;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.SizedDialog;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.SDUtils;
import com.pelvodex.market.vo.PackageBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for clicks, list taps and long presses, and list scrolling;
 * onScrollStateChanged and onScrollChanged are left empty.
 */
public class LocalApkManageFragment extends BaseFragment implements OnClickListener, OnItemClickListener,
		OnItemLongClickListener, OnScrollListener, OnScrollChangedListener {

	/**
	 * Action of the progress broadcasts sent by the three delete methods; each per-file broadcast
	 * carries operate, name, size and num extras, and a closing one sets operate, size and num
	 * again.
	 */
	public final static String UPDATE_PROGRESS = "com.pelvodex.market.ui.LocalApkReciver";

	/**
	 * Static, so it is shared by every instance; each delete thread resets it to false when it
	 * starts and checks it before every entry, and a true value ends that batch early.
	 */
	public static boolean isBatchOperationStoped = false; // 标记批量操作是否已经停止

	/**
	 * Bound to the main looper in initUtil, so each message it handles may touch views; the worker
	 * threads report through it.
	 */
	private MyHandler handler = null;

	private SDUtils sd = null;

	private ShowReciver reciver = null;
	private InstallReceiver installReciver = null;

	/**
	 * Thread running SearchRunnble; onClick uses isAlive to choose between waking it through
	 * restoreThread and starting a new one.
	 */
	private Thread scanThread = null;
	/**
	 * Monitor that JavaSearchFileRunnable waits on while paused.
	 */
	private Thread javaScan = null;

	private DisplayMetrics dm = null;

	/**
	 * Backing list for the adapter, null until the first SCAN_PHONE_STATE message is handled.
	 */
	private List<PackageBean> packageList = null;
	private PackageAdapter adapter = null;

	/**
	 * Set to 1 by the SearchRunnble that performs a scan and back to 0 when it finishes;
	 * JavaSearchFileRunnable reads it together with isRunning to choose between pausing and
	 * quitting.
	 */
	private int threadState = 0; // 0为关闭，1为启动
	private LayoutInflater inflater = null;

	private Button btn_back = null; // 返回按钮
	private TextView tv_title = null; // 包名管理标题

	private RelativeLayout topView = null; // 滚动的列表头部
	private ProgressBar pb_sd = null; // SD卡进度条
	private ProgressBar pb_memory = null; // RAM进度条
	private TextView tv_sd_block = null; // SD卡空余大小
	private TextView tv_memory_block = null; // RAM剩余大小
	private TextView tv_total = null; // 列表中APK的个数
	private TextView tv_all_apk_size = null; // 总的apk大小
	private TextView ra_apk_sort = null; // 头部APK排序按钮
	private RelativeLayout la_center = null; // 扫描按钮所在位置
	private TextView tv_space = null; // 底部的扫描时间
	private TextView tv_scan_str = null; // 底部的扫描提示
	private ImageView iv_scan_logo = null; // 中间的扫描logo
	private ImageView iv_scan_circle = null; // 中间的扫描按钮动画
	private Button btn_start_scan = null; // 开始扫描
	private EllipsizeTextView tv_scan_last_time = null; // 上次扫描时间
	private RelativeLayout scaning_dialog = null; // 正在扫描布局

	private LinearLayout ra_bottom = null; // 底部操作栏
	private TextView tv_apk_operate_num = null; // 删除所选的数量
	private RelativeLayout ra_apk_other_operate = null; // 更多删除按钮
	private RelativeLayout ra_apk_scan_leftbottom = null; // 删除按钮
	private RelativeLayout ra_apk_scan_centerbottom = null; // 取消按钮

	private TextView ra_suspending_sort = null; // 悬浮的APK排序按钮
	private RelativeLayout ra_suspending = null; // 悬浮的APK排序布局
	private TextView tv_suspending_apk_num = null; // 悬浮的APK个数
	private TextView tv_suspending_all_size = null; // 悬浮的APK大小

	private PopupWindow popWindow = null; // 更多删除的POPUPWINDOW

	private ListView lv_listView = null; // 包名列表

	private FrameLayout ra_apk_top = null; // 头部控件
	private TextView tv_apk_controduce_scan = null; // 底部提示文字
	private TextView tv_apk_controduce_scan_no_package = null; // 底部详细提示文字

	/**
	 * Message codes for MyHandler.handleMessage; they are used only as switch cases, so only their
	 * distinctness matters.
	 */
	private final int SCAN_ADD_APK = 109;
	private final int SCAN_PHONE_STATE = 108;
	private final int SCAN_SUCCES = 110;
	private final int SCAN_UPDATE_PATH = 111;
	private final int SCAN_DELETE_ALL_APK = 112;
	private final int SCAN_DELETE_ALL_INSTALL_APK = 113;
	private final int SCAN_DELETE_ALL_CHECKED_APK = 114;

	/**
	 * Stays false until the first SCAN_SUCCES, so the header sort button ignores taps before a
	 * scan has finished; the floating sort button has no such check.
	 */
	private boolean isSortApk = false; // 是否能点APK排序按钮
	private boolean isRunning = false; // 标记是否正在运行，为false时点击为扫描，为true时点击为停止
	private int sortByTime = 0; // 按时间排序的状态，在0和1之间切换排序方向
	private int sortBySize = 0; // 按大小排序的状态，在0和1之间切换排序方向

	public LocalApkManageFragment() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initUtil needs the activity for display metrics, the inflater and the main looper, so it
		// runs here before any view is built.
		initUtil();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is made, and then no receivers are registered and
		// InitDateRunnable is not started.
		if (container == null) {
			return null;
		}
		LayoutInflater mInflater = (LayoutInflater) getMyActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.activity_apk_manage_main, container, false);
		initView(view);
		setListener();
		// Creates new receivers on every call; clear unregisters them when the view or the
		// fragment goes away.
		registerReceivers();
		// Reads the saved scan time and the storage figures off the main thread; the result
		// arrives as SCAN_PHONE_STATE, which also creates the list and the adapter.
		new Thread(new InitDateRunnable()).start();
		// 根据配置设置
		if (!NavigationBarUtil.hasNavBar(getMyActivity()) || !NavigationBarUtil.navigationBarExist(getActivity())) {
			// 需要通知栏占位
			view.setPadding(0, StatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
		}
		return view;
	}

	// 工具初始化
	private void initUtil() {
		dm = new DisplayMetrics();
		// Screen size is kept in dm for the long-press info dialog, which takes 80% of its width
		// and 70% of its height.
		getMyActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		this.inflater = LayoutInflater.from(getMyActivity());
		sd = new SDUtils();
		sd.setContext(getMyActivity());
		// Built on the main looper so worker threads can post view updates to it.
		handler = new MyHandler(getMyActivity().getMainLooper());
	}

	// 注册广播，每次创建视图时调用
	private void registerReceivers() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("showBottom");
		filter.addAction("dissmisBottom");

		reciver = new ShowReciver();
		// Only senders holding this permission reach the receiver; showBottom shows the bottom bar
		// and dissmisBottom hides it.
		getMyActivity().registerReceiver(reciver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);

		IntentFilter installFilter = new IntentFilter();
		installFilter.addAction("install");

		installReciver = new InstallReceiver();
		// install broadcasts carry a pkgName extra, and the matching list entries are marked with
		// state 1.
		getMyActivity().registerReceiver(installReciver, installFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	// 页面初始化
	private void initView(View view) {
		ra_apk_top = (FrameLayout) view.findViewById(R.id.ra_apk_top);

		btn_back = (Button) view.findViewById(R.id.btn_header_back);
		tv_title = (TextView) view.findViewById(R.id.tv_layout_header_item_title);
		tv_title.setText("本机APK管理");

		popWindow = new PopupWindow(getMyActivity());

		// Must be found before initheadView runs, because that method adds the header to this
		// list.
		lv_listView = (ListView) view.findViewById(R.id.lv_apk_manage);

		tv_apk_controduce_scan = (TextView) view.findViewById(R.id.tv_apk_controduce_scan);
		tv_apk_controduce_scan_no_package = (TextView) view.findViewById(R.id.tv_apk_controduce_scan_no_package);
		tv_apk_controduce_scan.setVisibility(View.VISIBLE);

		// The header is added here, before loadInstallPackData calls setAdapter, which is the
		// order ListView has long required for header views.
		initheadView();
		initBottomView(view);
		initSuspendingView(view);
	}

	// 头部初始化
	private void initheadView() {
		// Inflated without a parent and added as a list header, so the storage figures, scan
		// button and sort button scroll together with the rows.
		topView = (RelativeLayout) inflater.inflate(R.layout.layout_local_apk_manage_header, null);
		pb_sd = (ProgressBar) topView.findViewById(R.id.pb_sd); // SD卡进度条
		pb_memory = (ProgressBar) topView.findViewById(R.id.pb_ram); // RAM进度条
		tv_sd_block = (TextView) topView.findViewById(R.id.tv_apk_sd_size); // SD卡剩余空间
		tv_memory_block = (TextView) topView.findViewById(R.id.tv_apk_ram_size); // RAM剩余空间
		tv_total = (TextView) topView.findViewById(R.id.tv_apk_num);
		tv_all_apk_size = (TextView) topView.findViewById(R.id.tv_apk_all_size);
		tv_scan_str = (TextView) topView.findViewById(R.id.tv_apk_scaing);
		tv_scan_last_time = (EllipsizeTextView) topView.findViewById(R.id.tv_apk_scan_path);
		tv_space = (TextView) topView.findViewById(R.id.tv_space);
		ra_apk_sort = (TextView) topView.findViewById(R.id.ra_apk_manage_sort);

		btn_start_scan = (Button) topView.findViewById(R.id.btn_local_apk_scan); // 扫描按钮
		scaning_dialog = (RelativeLayout) topView.findViewById(R.id.ra_scaing_dialog); // 正在扫描布局
		iv_scan_logo = (ImageView) topView.findViewById(R.id.iv_scan_logo); // 扫描的logo
		iv_scan_circle = (ImageView) topView.findViewById(R.id.iv_scan_circle); // 扫描的logo动画

		la_center = (RelativeLayout) topView.findViewById(R.id.la_apk_scan_center);

		// The header takes list position 0 and has no data item, so getItemAtPosition returns null
		// for it; both item listeners rely on that.
		lv_listView.addHeaderView(topView);
	}

	// 底部按钮初始化
	private void initBottomView(View view) {
		ra_bottom = (LinearLayout) view.findViewById(R.id.ra_apk_operate_apk);
		tv_apk_operate_num = (TextView) view.findViewById(R.id.tv_apk_operate_num);
		ra_apk_other_operate = (RelativeLayout) view.findViewById(R.id.ra_apk_operate_other);
		ra_apk_scan_centerbottom = (RelativeLayout) view.findViewById(R.id.ra_apk_scan_centerbottom);
		ra_apk_scan_leftbottom = (RelativeLayout) view.findViewById(R.id.ra_apk_scan_leftbottom);
		// The bottom bar starts hidden and is shown only by a showBottom broadcast.
		ra_bottom.setVisibility(View.GONE);
	}

	// 悬浮的控件初始化
	private void initSuspendingView(View view) {
		ra_suspending = (RelativeLayout) view.findViewById(R.id.ra_suspending);
		ra_suspending_sort = (TextView) view.findViewById(R.id.ra_suspending_manage_sort);
		tv_suspending_apk_num = (TextView) view.findViewById(R.id.tv_suspending_check_num);
		tv_suspending_all_size = (TextView) view.findViewById(R.id.tv_suspending_all_size);

		// The floating bar starts hidden; onScroll shows it once the header's sort row scrolls
		// under the top bar.
		ra_suspending.setVisibility(View.GONE);
	}

	// 设置监听
	private void setListener() {
		lv_listView.setOnItemClickListener(this);
		lv_listView.setOnItemLongClickListener(this);
		lv_listView.setOnScrollListener(this);

		btn_back.setOnClickListener(this);
		btn_start_scan.setOnClickListener(this);
		ra_apk_scan_leftbottom.setOnClickListener(this);
		ra_apk_scan_centerbottom.setOnClickListener(this);
		ra_suspending_sort.setOnClickListener(this);
		ra_apk_other_operate.setOnClickListener(this);
		ra_apk_sort.setOnClickListener(this);
	}

	// 加载包名数据
	private void loadInstallPackData() {
		// Called from SCAN_PHONE_STATE; a new empty list and adapter replace any earlier ones, and
		// the count label is set from the new adapter.
		packageList = new ArrayList<PackageBean>();
		adapter = new PackageAdapter(getMyActivity(), packageList);
		lv_listView.setAdapter(adapter);
		tv_total.setText(String.valueOf(adapter.getCount()));
	}

	@Override
	public void onClick(View v) {
		// Leaving the page clears isRunning, which makes a running SearchRunnble stop at its next
		// path; navigation goes out as an mmy_choose_jump broadcast carrying the next tag from
		// UiStackManager.
		if (btn_back == v) {
			isRunning = false;
			int jumpTag = UiStackManager.getInstance().getNextActivityTag();
			Intent intent = new Intent("mmy_choose_jump");
			Bundle bundle = new Bundle();
			intent.putExtra("jumpType", jumpTag);
			intent.putExtra("jumpfrom", 778);
			intent.putExtra("data", bundle);
			getMyActivity().sendBroadcast(intent);

		} else if (btn_start_scan == v) {

			if (!isRunning) {

				isRunning = true;
				// Posted rather than called directly, so the scanning layout is applied after this
				// click handler returns.
				handler.post(new Runnable() {

					@Override
					public void run() {
						setScaningView();
					}
				});

				// A live scanThread is woken through its monitor instead of being replaced;
				// otherwise the old results are cleared and a fresh SearchRunnble thread starts.
				if (scanThread != null && scanThread.isAlive()) {
					LogUtil.d("FENG", "线程恢复");
					restoreThread();
				} else if (packageList != null && packageList.size() > 0) {

					packageList.clear();
					adapter.refreshMap();
					scanThread = new Thread(new SearchRunnble());
					scanThread.start();
				} else {

					// refreshMap is called on the adapter in both start branches, so the scan
					// button relies on SCAN_PHONE_STATE having already created it.
					adapter.refreshMap();
					scanThread = new Thread(new SearchRunnble());
					scanThread.start();
				}

				// After a clear this shows 0; the rows then arrive one at a time through
				// SCAN_ADD_APK.
				tv_total.setText(String.valueOf(packageList.size()));
			} else {

				// Stopping only clears the flag and resets the header; SearchRunnble checks
				// isRunning before each archive and ends there.
				isRunning = false;
				resetScanView();
			}
		} else if (ra_suspending_sort == v) {
			// The floating sort button opens the popup without the isSortApk check used by the
			// header button below.
			generateSortPop(ra_suspending, ra_suspending_sort);
		} else if (ra_apk_sort == v && isSortApk) {
			generateSortPop(la_center, ra_apk_sort);
		} else if (ra_apk_scan_leftbottom == v) {
			// Choice 3 deletes the checked entries once the user confirms.
			createDialog(3, "确定要删除吗？");
		} else if (ra_apk_scan_centerbottom == v) {
			// Cancel unchecks every row and hides the bottom bar directly, without a broadcast.
			adapter.closeAllCheckbox();
			ra_bottom.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else if (ra_apk_other_operate == v) {

			// The more-actions popup is rebuilt on every tap, with fresh listeners that close the
			// shared popWindow before acting.
			View view = inflater.inflate(R.layout.overlay_pop_local_apk_manage, null);
			Button apk_install_checked = (Button) view.findViewById(R.id.apk_install_checked);
			Button apk_delete_all = (Button) view.findViewById(R.id.apk_delete_all);
			Button apk_delete_install = (Button) view.findViewById(R.id.apk_delete_install);

			apk_install_checked.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					installAllChecked();
				}
			});

			apk_delete_all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					StringBuffer buff = new StringBuffer();
					buff.append("确定要删除列表里的全部共");
					// The count is read when the button is tapped, so it matches the list at that
					// moment.
					buff.append(packageList.size());
					buff.append("个安装包吗？");
					createDialog(1, buff.toString());
				}
			});

			apk_delete_install.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					createDialog(2, "确定要删除列表里本机当前已安装过的包吗？");
				}
			});
			// Offset passed to PopupWindowFactory, in pixels from getHeight: a 50-pixel button
			// gives -(50*4+7) = -207.
			int heightdp = -(ra_apk_other_operate.getHeight() * 4 + 7); // 距离底部高度dp
			// The view has just been inflated and not laid out, so its width is 0 here; a
			// 1080-pixel bar gives 1080 - 0 - 50 = 1030.
			int widthdp = ra_bottom.getWidth() - view.getWidth() - 50; // 距离右边宽度dp
			PopupWindowFactory.createPopupWindow(getMyActivity(), popWindow, view, ra_bottom, widthdp, heightdp);
		}
	}

	// 弹出可供代码中修改样式的AlterDialog
	private void createDialog(final int choose, String message) {
		// choose selects the action run on confirm: 1 deletes every listed package, 2 those with
		// install state 1 or 2, 3 the checked ones; any other value only closes the dialog.
		MyDialogContentView mMyDialogContentView = new MyDialogContentView(getMyActivity());
		mMyDialogContentView.setIcon(R.drawable.nf_icon);// 显示图标
		getString(R.string.app_name);
		mMyDialogContentView.setTitle(R.string.dialog_title);// 显示标题
		LinearLayout ll = (LinearLayout) LayoutInflater.from(getMyActivity()).inflate(R.layout.download_size_dialog,
				null);
		TextView textView = (TextView) ll.findViewById(R.id.show_message);
		textView.setText(message);
		final CheckBox not_prompt = (CheckBox) ll.findViewById(R.id.not_prompt);
		not_prompt.setText("下次不再提示");
		// The checkbox from the shared layout is hidden and its checked state is never read here.
		not_prompt.setVisibility(View.GONE);
		not_prompt.setChecked(true);
		mMyDialogContentView.addView(ll);

		final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), mMyDialogContentView);

		mMyDialogContentView.setNegativeButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mMyDialogContentView.setPositiveButton("确定", new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Each delete runs on its own thread, so the broadcast below goes out at once and
				// the bottom bar hides, with its count refreshed, before deletion finishes.
				switch (choose) {
				case 1: {
					deleteAllPackage();
					break;
				}
				case 2: {
					deleteInstalledPackage();
					break;
				}
				case 3: {
					deleteCheckedPackage();
					break;
				}
				default:
					break;
				}

				// 广播，关闭底部操作按钮
				Intent intent = new Intent("dissmisBottom");
				getMyActivity().sendBroadcast(intent);
			}
		});
		dialog.show();
	}

	// 设置正在扫描布局
	public void setScaningView() {
		// Switches the header to its scanning look and starts the circle animation; the size
		// labels drop to 0M until SCAN_SUCCES brings the new total.
		iv_scan_logo.setImageResource(R.drawable.local_apk_logo);
		iv_scan_circle.setImageResource(R.drawable.local_apk_circle);
		AnimationUtil.getInstance().startAnimation(iv_scan_circle);

		ra_bottom.setVisibility(View.GONE);
		tv_space.setVisibility(View.GONE);
		tv_apk_controduce_scan_no_package.setVisibility(View.GONE);
		tv_scan_last_time.setVisibility(View.VISIBLE);
		ra_apk_sort.setTextColor(Color.GRAY); // 设置灰色颜色
		btn_start_scan.setText("停止");
		tv_scan_str.setText("正在扫描：");
		tv_apk_controduce_scan.setVisibility(View.VISIBLE);
		tv_apk_controduce_scan.setText("正在扫描中...");

		tv_all_apk_size.setText("0M");
		tv_suspending_all_size.setText("0M");
	}

	// 重置扫描布局
	public void resetScanView() {
		// Used when the user stops a scan; the circle image is cleared, while the grey sort color
		// and the hidden hints set by setScaningView stay as they are.
		iv_scan_logo.setImageResource(R.drawable.local_defalt);
		iv_scan_circle.setImageResource(0);

		btn_start_scan.setText("扫描");
		tv_apk_controduce_scan.setText(getResources().getString(R.string.local_apk_press_scan));
	}

	// 弹出排序页面
	private void generateSortPop(View relsa, View poparea) {
		// The popup content is inflated anew on each call and shown only while no scan runs,
		// though its listeners are built in either case.
		View view = inflater.inflate(R.layout.overlay_pop_local_apk_sort, null);
		Button apk_sort_time = (Button) view.findViewById(R.id.apk_sort_time);
		Button apk_sort_size = (Button) view.findViewById(R.id.apk_sort_size);

		apk_sort_size.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each button toggles its own direction: the first size tap sorts with comparator
				// 3 and sets sortBySize to 1, the next uses 2 and sets it back to 0; with a null
				// list nothing sorts and the state does not flip.
				if (sortBySize == 0) {
					if (packageList != null) {
						Collections.sort(packageList, new MyLocalApkComparator(3)); // 按大小排序
						sortBySize = 1;
					}
				} else if (sortBySize == 1) {
					if (packageList != null) {
						Collections.sort(packageList, new MyLocalApkComparator(2)); // 按大小反方向排序
						sortBySize = 0;
					}
				}

				popWindow.dismiss();
				adapter.notifyDataSetChanged();
			}
		});

		apk_sort_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Time sorting follows the same toggle with comparators 1 and 0, independent of
				// the size state.
				if (sortByTime == 0) {
					if (packageList != null) {
						Collections.sort(packageList, new MyLocalApkComparator(1)); // 按时间排序
						sortByTime = 1;
					}
				} else if (sortByTime == 1) {
					if (packageList != null) {
						Collections.sort(packageList, new MyLocalApkComparator(0)); // 按时间反方向排序
						sortByTime = 0;
					}
				}

				popWindow.dismiss();
				adapter.notifyDataSetChanged();
			}
		});

		if (!isRunning) {
			// A 1080-pixel anchor row and an unmeasured popup view of width 0 give 1080 - 15 =
			// 1065 as the horizontal offset.
			int widthdp = relsa.getWidth() - (view.getWidth() + 15); // 距离右边宽度dp
			PopupWindowFactory.createPopupWindow(getMyActivity(), this.popWindow, view, poparea, widthdp, 5);
		}
	}

	// 删除指定包
	public void deleteCheckedPackage() {
		// The whole batch runs off the main thread: it opens the progress screen, waits one
		// second, then deletes file by file.
		new Thread(new Runnable() {
			@Override
			public void run() {

				Intent intent = new Intent();
				intent.setClass(getMyActivity(), LocalApkDeleteProgressActivity.class);
				startActivity(intent);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The checked beans are read from the adapter on this thread; a null or empty
				// result sends no progress broadcast and no list update.
				List<PackageBean> list = adapter.getAllCheckApk();
				if (list != null && list.size() > 0) {

					List<PackageBean> deleteList = new ArrayList<PackageBean>();
					int size = list.size();
					int num = 0;

					Intent sendIntent = new Intent(UPDATE_PROGRESS);
					isBatchOperationStoped = false;

					for (int i = 0; i < size; i++) {
						if (isBatchOperationStoped) {
							break;
						}

						// num counts every visited entry, deleted or not, so with 3 checked files
						// of which one is missing the broadcasts report 1/3, 2/3 and 3/3.
						num += 1;
						LogUtil.d("FENG", "num:" + num + ",size:" + size);
						PackageBean bean = list.get(i);
						File file = new File(bean.getPath());
						// Only a file that exists and whose delete succeeds joins deleteList and
						// triggers mmy_aout_delete_app.
						if (file.exists() && file.delete()) {
							deleteList.add(bean);
							// 发广播
							Intent deleteIntent = new Intent("mmy_aout_delete_app");
							getMyActivity().sendBroadcast(deleteIntent);
						}
						sendIntent.putExtra("operate", "delete");
						sendIntent.putExtra("name", bean.getFileName());
						sendIntent.putExtra("size", size);
						sendIntent.putExtra("num", num);
						getMyActivity().sendBroadcast(sendIntent);
						LogUtil.d("FENG", "发送广播");
					}

					// If the flag is set while entry 1 of 5 is handled, the loop breaks before
					// entry 2 and this closing broadcast reports num 1 with size 5.
					sendIntent.putExtra("operate", "delete");
					sendIntent.putExtra("size", size);
					sendIntent.putExtra("num", num);
					getMyActivity().sendBroadcast(sendIntent);

					// Only entries whose file was deleted leave the list, on the main thread where the
					// list is told (SCAN_DELETE_ALL_CHECKED_APK). Entries with missing or undeleted files stay listed.
					sendMessage(SCAN_DELETE_ALL_CHECKED_APK, deleteList);
				}
			}
		}).start();
	}

	// 删除所有包
	private void deleteAllPackage() {
		// Walks packageList directly from this worker thread, so the list must not change while
		// the batch runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(getMyActivity(), LocalApkDeleteProgressActivity.class);
				startActivity(intent);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				int size = packageList.size();
				int num = 0;
				long deleteSize = 0;
				Intent sendIntent = new Intent(UPDATE_PROGRESS);
				isBatchOperationStoped = false;
				for (int i = 0; i < size; i++) {
					if (isBatchOperationStoped) {
						break;
					}
					num += 1;
					PackageBean bean = packageList.get(i);
					File file = new File(bean.getPath());
					// Missing files add nothing to deleteSize and send no progress broadcast,
					// though num still counts them.
					if (file.exists()) {
						// deleteSize sums the lengths of the files found, each read before its
						// delete; files of 5 MB and 3 MB give 8 MB in the final toast.
						deleteSize += file.length();
						file.delete();
						// 发广播
						Intent deleteIntent = new Intent("mmy_aout_delete_app");
						getMyActivity().sendBroadcast(deleteIntent);
						sendIntent.putExtra("operate", "delete");
						sendIntent.putExtra("name", bean.getFileName());
						sendIntent.putExtra("size", size);
						sendIntent.putExtra("num", num);
						getMyActivity().sendBroadcast(sendIntent);
					}
				}
				sendIntent.putExtra("operate", "delete");
				sendIntent.putExtra("size", size);
				sendIntent.putExtra("num", num);
				getMyActivity().sendBroadcast(sendIntent);
				// The handler clears the whole list, zeroes every counter and shows deleteSize in
				// its toast.
				sendMessage(SCAN_DELETE_ALL_APK, deleteSize);
			}
		}).start();
	}

	// 删除已安装包
	private void deleteInstalledPackage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(getMyActivity(), LocalApkDeleteProgressActivity.class);
				startActivity(intent);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<PackageBean> deleteList = new ArrayList<PackageBean>();
				// A null list gives size 0, so the loop is skipped and only the closing broadcast
				// and an empty deleteList go out.
				int size = (packageList != null) ? packageList.size() : 0;
				int num = 0;
				PackageBean bean = null;
				File file = null;
				int state = 0;
				Intent sendIntent = new Intent(UPDATE_PROGRESS);
				isBatchOperationStoped = false;
				for (int i = 0; i < size; i++) {
					if (isBatchOperationStoped) {
						break;
					}
					bean = packageList.get(i);
					file = new File(bean.getPath());
					state = bean.getIsSetUp();

					// Only entries with install state 1 or 2 qualify, and here num counts
					// successful deletions only, unlike the other two batches.
					if (file.exists() && (state == 1 || state == 2) && file.delete()) {
						num++;
						deleteList.add(bean);
						// 发广播
						Intent deleteIntent = new Intent("mmy_aout_delete_app");
						getMyActivity().sendBroadcast(deleteIntent);
						sendIntent.putExtra("operate", "delete");
						sendIntent.putExtra("name", bean.getFileName());
						sendIntent.putExtra("size", size);
						sendIntent.putExtra("num", num);
						getMyActivity().sendBroadcast(sendIntent);
					}
				}
				// The closing broadcast reports num equal to size: 4 deletions out of 10 entries
				// report 4 of 4, and no deletion reports 1 of 1.
				if (num == 0) {
					sendIntent.putExtra("operate", "delete");
					sendIntent.putExtra("size", 1);
					sendIntent.putExtra("num", 1);
					getMyActivity().sendBroadcast(sendIntent);
				} else {
					sendIntent.putExtra("operate", "delete");
					sendIntent.putExtra("size", num);
					sendIntent.putExtra("num", num);
					getMyActivity().sendBroadcast(sendIntent);
				}

				// The deleted entries leave the list on the main thread, where the list is told.
				sendMessage(SCAN_DELETE_ALL_INSTALL_APK, deleteList);
			}
		}).start();
	}

	// 获得删除所有包的大小
	private String getAllDeleteApkSize(List<PackageBean> list) {
		// Sums getSize over the given beans and joins the two parts returned by sd.filesize into
		// one label, used in the toast after a partial delete.
		int size = list.size();
		long allSize = 0;
		for (int i = 0; i < size; i++) {
			PackageBean bean = list.get(i);
			allSize += Long.valueOf(bean.getSize());
		}
		String[] fileSize = sd.filesize(allSize);
		StringBuffer buff = new StringBuffer();
		buff.append(fileSize[0]);
		buff.append(fileSize[1]);
		return buff.toString();
	}

	// 安装所有选中的包
	private void installAllChecked() {

		// Each checked file is handed to installAPKFile in turn, on the main thread.
		List<PackageBean> list = adapter.getAllCheckApk();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			PackageBean bean = list.get(i);
			PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity()).installAPKFile(getMyActivity(),
					bean.getPath());
		}
	}

	// ListView的子项点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 is the header, which has no item, so taps on it return here.
		PackageBean bean = (PackageBean) lv_listView.getItemAtPosition(position);
		if (bean == null) {
			return;
		}
		PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity()).installAPKFile(getMyActivity(), bean.getPath());
	}

	// ListView的子项长按监听
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		PackageBean bean = (PackageBean) lv_listView.getItemAtPosition(position);
		if (bean == null) {
			return false;
		}
		// A 1080 by 1920 screen gives an 864 by 1344 dialog.
		double height = dm.heightPixels;
		double widht = dm.widthPixels;
		final SizedDialog dialog = new SizedDialog(getMyActivity(), (int) (widht * 0.8),
				(int) (height * 0.7), R.layout.local_apk_info_dialog, R.style.local_apk_dialog_style);
		TextView tv_apk_name = (TextView) dialog.findViewById(R.id.tv_apk_name);
		TextView tv_apk_size = (TextView) dialog.findViewById(R.id.tv_apk_size);
		TextView tv_apk_vcode = (TextView) dialog.findViewById(R.id.tv_apk_vcode);
		TextView tv_apk_vname = (TextView) dialog.findViewById(R.id.tv_apk_vname);
		TextView tv_apk_pgname = (TextView) dialog.findViewById(R.id.tv_apk_pgname);
		TextView tv_apk_fname = (TextView) dialog.findViewById(R.id.tv_apk_fname);
		TextView tv_apk_path = (TextView) dialog.findViewById(R.id.tv_apk_path);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		String name = bean.getFileName();
		// Shows the file name up to its first dot; game.apk shows as game.
		tv_apk_name.setText(name.substring(0, name.indexOf(".")));
		tv_apk_size.setText(sd.formatSize(bean.getSize()));
		tv_apk_vcode.setText(bean.getVersionCode());
		tv_apk_vname.setText(bean.getVersionName());
		tv_apk_pgname.setText(bean.getPkgName());
		tv_apk_fname.setText(bean.getFileName());
		tv_apk_path.setText(bean.getPath());
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		return true;
	}

	// 获得所有apk的大小
	private String getAllApkSize() {
		// Recomputed from the remaining list after partial deletes, for both the header and the
		// floating size label.
		int size = packageList.size();
		long allSize = 0;
		for (int i = 0; i < size; i++) {
			PackageBean bean = packageList.get(i);
			allSize += Long.valueOf(bean.getSize());
		}
		String[] fileSize = sd.filesize(allSize);
		StringBuffer buff = new StringBuffer();
		buff.append(fileSize[0]);
		buff.append(fileSize[1]);
		return buff.toString();
	}

	// 写上次扫描时间到文件
	private void sendTimeToFile(String time) {
		// Same path InitDateRunnable reads at start-up, so the time saved here becomes the
		// last-scan label on the next visit.
		String path = Constant.CACHE_XML_SQUARE + "scantime.pelvodex";
		File lastScanPathFile = new File(path);
		// An existing file is emptied before writeFile puts in the new time; a missing one is
		// first created by createSDFile.
		if (lastScanPathFile.exists()) {
			try {
				FileWriter fw = new FileWriter(lastScanPathFile);
				fw.write("");
				fw.close();
			} catch (IOException e) {
				Log.d("FENG", e.toString());
			}
		} else {
			sd.createSDFile(Constant.CACHE_XML_SQUARE, "scantime.pelvodex");
		}
		FileUtil.getInstance().writeFile(time.getBytes(), lastScanPathFile);
	}

	// 发送消息方法
	public void sendMessage(int what, Object obj) {
		// Results from worker threads pass through here with a 200 ms delay; because every call
		// uses the same delay, the messages keep the order in which they were sent.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessageDelayed(msg, 200);
	}

	// 在主线程处理界面更新消息
	private final class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Each case updates packageList, its labels and the adapter together, so counts and
			// rows stay in step.
			switch (msg.what) {
			case SCAN_PHONE_STATE: // 设置手机存储状态
				Bundle b = msg.getData();
				String sdTotal = b.getString("sdTotal");
				String sdAvail = b.getString("sdAvail");
				String sdPrecent = b.getString("sdPrecent"); // SD卡存储比例
				String memToal = b.getString("memToal");
				String memAvail = b.getString("memAvail");
				String memPrecent = b.getString("memPrecent"); // RAM占用比例
				String lastScanTime = b.getString("lastScanTime"); // 上次扫描时间
				String isScan = b.getString("isScan"); // 扫描状态提示
				tv_memory_block.setText("共" + memToal + ",可用" + memAvail);
				tv_sd_block.setText("共" + sdTotal + ",可用" + sdAvail);
				tv_scan_str.setText(isScan);
				tv_scan_last_time.setText(lastScanTime);

				// sdPrecent is null when sd.getIsSD was false, which leaves the SD bar at 0; a
				// value such as 0.37 becomes a progress of 37.
				int sdPrecentInt = 0;
				if (sdPrecent != null) {
					Double sdPrecentSize = Double.valueOf(sdPrecent);
					sdPrecentSize *= 100; // 放大字面值
					sdPrecentInt = (int) sdPrecentSize.doubleValue();
				}

				// Unlike sdPrecent, memPrecent is parsed without a null check; 0.62 becomes a
				// progress of 62.
				Double memPrecentSize = Double.valueOf(memPrecent);
				memPrecentSize *= 100; // 放大字面值
				int memPrecentInt = (int) memPrecentSize.doubleValue();

				pb_memory.setProgress(memPrecentInt);
				pb_sd.setProgress(sdPrecentInt);
				// Creating the list and adapter here means both exist only after this message,
				// which every scan and delete path relies on.
				loadInstallPackData();
				break;
			case SCAN_SUCCES: // 扫描成功

				// From here on the header sort button accepts taps.
				isSortApk = true;
				Bundle scanData = msg.getData();
				String scanTime = scanData.getString("lastScanTime");
				// getLong returns 0 when the key is absent, and a total of 0 leaves the size
				// labels unchanged.
				long allPkgSize = scanData.getLong("allPkgSize");
				ra_apk_sort.setTextColor(Color.BLACK); // 设置黑色颜色
				iv_scan_circle.setImageResource(0);
				// A null time skips both the label update and the file write, leaving the scan
				// button text as it was.
				if (scanTime != null) {
					btn_start_scan.setText("扫描");
					tv_space.setVisibility(View.VISIBLE);
					tv_apk_controduce_scan.setVisibility(View.GONE);
					tv_scan_str.setText("上次扫描时间为：");
					tv_scan_last_time.setText(scanTime);
					sendTimeToFile(scanTime); // 保存扫描时间到文件
				}

				if (allPkgSize != 0) { // 设置APK大小显示
					tv_all_apk_size.setText(sd.formatSize(allPkgSize));
					tv_suspending_all_size.setText(sd.formatSize(allPkgSize));
				}

				// The empty-list hint is checked after the adds, which were posted earlier with
				// the same delay and so have already been applied.
				if (packageList == null || packageList.size() < 1) { // 手机里无安装包底部提示
					tv_apk_controduce_scan.setVisibility(View.VISIBLE);
					tv_apk_controduce_scan_no_package.setVisibility(View.VISIBLE);
					tv_apk_controduce_scan.setText("您的手机真干净啊");
					tv_apk_controduce_scan_no_package.setText("一个多余的APK安装包都没有");
				}

				iv_scan_logo.setImageResource(R.drawable.local_defalt); // 设置扫描图标
				adapter.notifyDataSetChanged();

				break;
			case SCAN_ADD_APK: // 添加APK到适配器
				// During a scan the list grows only here, and both count labels follow its size.
				packageList.add((PackageBean) msg.obj);
				tv_total.setText(String.valueOf(packageList.size()));
				tv_suspending_apk_num.setText(String.valueOf(packageList.size()));
				adapter.notifyDataSetChanged();
				break;
			case SCAN_DELETE_ALL_APK: // 删除所有包
				tv_total.setText(String.valueOf(0));
				tv_suspending_apk_num.setText(String.valueOf(0));
				tv_all_apk_size.setText("0M");
				tv_suspending_all_size.setText("0M");
				tv_apk_operate_num.setText("删除所选(0)");
				packageList.clear();
				adapter.refreshMap();
				adapter.notifyDataSetChanged();
				// msg.obj holds the Long deleteSize from deleteAllPackage.
				toast("删除成功，为您的手机节省空间" + sd.filesize((Long) msg.obj)[0] + sd.filesize((Long) msg.obj)[1] + "噢");
				break;
			case SCAN_DELETE_ALL_INSTALL_APK: // 删除所有已安装的包
				List<PackageBean> deletedInstalled = (List<PackageBean>) msg.obj;
				// removeAll compares with equals; deleteList holds the very bean objects read from
				// packageList, so each one matches its own entry.
				packageList.removeAll(deletedInstalled);

				tv_apk_operate_num.setText("删除所选(0)");
				tv_all_apk_size.setText(getAllApkSize());
				tv_suspending_all_size.setText(getAllApkSize());
				tv_total.setText(String.valueOf(adapter.getCount()));
				tv_suspending_apk_num.setText(String.valueOf(adapter.getCount()));
				adapter.closeAllCheckbox();
				adapter.notifyDataSetChanged();

				String allDeleteInstalledSize = getAllDeleteApkSize(deletedInstalled);
				toast("删除成功，为您的手机节省空间" + allDeleteInstalledSize + "噢");
				break;
			case SCAN_DELETE_ALL_CHECKED_APK: // 删除指定的所有包
				List<PackageBean> deletedChecked = (List<PackageBean>) msg.obj;
				packageList.removeAll(deletedChecked);
				tv_apk_operate_num.setText("删除所选(0)");
				tv_all_apk_size.setText(getAllApkSize());
				tv_suspending_all_size.setText(getAllApkSize());
				tv_total.setText(String.valueOf(adapter.getCount()));
				tv_suspending_apk_num.setText(String.valueOf(adapter.getCount()));
				adapter.closeAllCheckbox();
				adapter.notifyDataSetChanged();

				// The saved-space figure covers only entries whose files were deleted.
				String allDeleteCheckedSize = getAllDeleteApkSize(deletedChecked);
				toast("删除成功，为您的手机节省空间" + allDeleteCheckedSize + "噢");
				break;
			case SCAN_UPDATE_PATH: // 更新本机APK路径
				Bundle pathData = msg.getData();
				// Shows each file path in the last-scan label as JavaSearchFileRunnable walks the
				// tree.
				String path = pathData.getString("nowPath");
				tv_scan_last_time.setText(path);
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}

	}

	// 获得当前时间的static方法
	public static String getNowTime() {
		// Formats the current time in the Asia/Hong_Kong zone as month, day and 24-hour time with
		// no year; the result is shown and saved as the last scan time.
		Time t = new Time("Asia/Hong_Kong");
		t.setToNow(); // 取得系统时间。
		return t.format("%m月%d日 %H:%M:%S");
	}

	// 重新启动线程
	private void restoreThread() {
		if (scanThread != null) {
			// notify needs the monitor held, hence the synchronized block; it wakes one thread
			// waiting on scanThread, if there is one.
			synchronized (scanThread) {
				scanThread.notify();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// 滚动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int[] location = new int[2];
		// Compares the sort row's y in the window with the top bar height: with a 120-pixel top
		// bar, a row at y 100 gives 100 - 120 = -20 and the floating copy shows, while a row at y
		// 300 hides it.
		la_center.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
		int top = ra_apk_top.getHeight();
		int y1 = location[1];
		if ((y1 - top) <= 0) {
			// 显示悬浮布局
			ra_suspending.setVisibility(View.VISIBLE);
		} else {
			// 隐藏悬浮布局
			ra_suspending.setVisibility(View.GONE);
		}
	}

	// 初始化数据任务
	private class InitDateRunnable implements Runnable {

		@Override
		public void run() {
			// A file with content gives the saved time; a missing or empty file gives the
			// not-yet-scanned texts, and a missing file is created so sendTimeToFile can later
			// write to it.
			String lastScanTime = null;
			String scanStatus = null;

			String path = Constant.CACHE_XML_SQUARE + "scantime.pelvodex";
			File lastScanPathFile = new File(path);
			if (lastScanPathFile.exists() && lastScanPathFile.length() > 0) {
				lastScanTime = new String(FileUtil.getInstance().readFile(lastScanPathFile));
				scanStatus = "上次扫描时间:";
			} else {
				if (!lastScanPathFile.exists()) {
					sd.createSDFile(Constant.CACHE_XML_SQUARE, "scantime.pelvodex");
				}
				lastScanTime = "您还没有扫描过噢！";
				scanStatus = "点击扫描开始";
			}

			// SD卡比例
			String sdTotal = null;
			String sdAvail = null;
			String sdPrecent = null;
			// Without external storage the three SD values stay null, and the handler then leaves
			// the SD bar at 0.
			if (sd.getIsSD()) {
				sdTotal = sd.getPhoneAllBlock()[0];
				sdAvail = sd.getPhoneAllBlock()[1];
				sdPrecent = sd.getPhoneAllBlock()[2];
			}
			// RAM内存比例
			String memToal = sd.getMemory()[0];
			String memAvail = sd.getMemory()[1];
			String memPrecent = sd.getMemory()[2];

			Message msg = Message.obtain();
			Bundle b = new Bundle();
			b.putString("sdTotal", sdTotal);
			b.putString("sdAvail", sdAvail);
			b.putString("sdPrecent", sdPrecent);
			b.putString("memPrecent", memPrecent);
			b.putString("memToal", memToal);
			b.putString("memAvail", memAvail);
			b.putString("lastScanTime", lastScanTime);
			b.putString("isScan", scanStatus);
			msg.setData(b);
			msg.what = SCAN_PHONE_STATE;
			// Sent without delay; the handler that receives it creates packageList and the
			// adapter.
			handler.sendMessage(msg);
		}
	}

	// 搜索安装包任务
	private class SearchRunnble implements Runnable {

		@Override
		public void run() {

			// Only a runnable that finds threadState at 0 scans, setting it to 1 first; at the end
			// threadState returns to 0 and isRunning to false, which the scan button reads as
			// idle.
			if (threadState == 0) {
				threadState = 1;
				PackageManager pm = getMyActivity().getPackageManager();

				List<PackageInfo> installedPackages = pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
				for (PackageInfo info : installedPackages) {
					L("   ++ " + info.packageName);
				}

				L("开始搜索");
				// The pattern and CommonUtil.sdcard go to the search API, which returns an array
				// of paths or null.
				String[] paths = SearchPackageApiEbiFactry.createSearchPackageApi(getMyActivity(), 1)
						.searchFilePath(CommonUtil.sdcard, "[一-龥_a-z0-9A-Z -]*\\.apk");
				L("搜索结束");

				long allPkgSize = 0;
				try {
					if (paths != null) {
						int size = paths.length;
						if (size > 0) {
							for (int i = 0; i < size; i++) {

								// isRunning is checked before each archive, so a stop from the
								// scan button or the back button takes effect between files.
								if (!isRunning) {
									scanThread.stop();
									scanThread = null;
									return;
								}

								// Files that do not parse as packages give null and are skipped,
								// adding nothing to the total.
								PackageInfo info = pm.getPackageArchiveInfo(paths[i], PackageManager.GET_ACTIVITIES);
								if (info != null) {

									ApplicationInfo appInfo = info.applicationInfo;
									PackageBean bean = new PackageBean();
									File file = new File(paths[i]);
									bean.setPath(paths[i]);
									bean.setSize(file.length());
									allPkgSize += file.length();
									bean.setFileName(file.getName());
									bean.setTime(new Date(file.lastModified()));

									String pkgName = appInfo.packageName;
									bean.setPkgName(appInfo.packageName);
									bean.setVersionName(info.versionName);
									int vcode = info.versionCode;
									bean.setVersionCode(String.valueOf(vcode));

									// The install state comes from isInstalled, given the package
									// name and version code; deleteInstalledPackage later keeps
									// states 1 and 2, and InstallReceiver sets 1.
									int result = PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity())
											.isInstalled(getMyActivity(), pkgName, vcode);

									bean.setIsSetUp(result);
									// Each bean is posted to the main thread instead of being
									// added here, so this thread never touches packageList.
									sendMessage(SCAN_ADD_APK, bean);
								}
							}
						}
					}

					// Reached after every path has been examined; a null or empty result still
					// posts SCAN_SUCCES, with a total of 0.
					Bundle b = new Bundle();
					String scanTime = getNowTime();
					b.putLong("allPkgSize", allPkgSize);
					b.putString("lastScanTime", scanTime);
					Message msg = Message.obtain();
					msg.what = SCAN_SUCCES;
					msg.setData(b);
					// Delayed like the SCAN_ADD_APK messages above, so it is handled after them.
					handler.sendMessageDelayed(msg, 200);
				} catch (Exception e) {
					// A failure inside the loop skips SCAN_SUCCES, yet the flags below are still
					// reset.
					e.printStackTrace();
				}
			}
			L("资源准备完成");
			threadState = 0;
			isRunning = false;
		}
	}

	private class ShowReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The count label is refreshed on every broadcast, whatever its action, from the
			// adapter's current checked items.
			tv_apk_operate_num.setText("删除所选(" + adapter.getAllCheckApk().size() + ")");
			if (action != null && action.equals("showBottom")) {
				ra_bottom.setVisibility(View.VISIBLE);
			} else if (action != null && action.equals("dissmisBottom")) {
				ra_bottom.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 安装广播
	 */
	private class InstallReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String pkgName = intent.getStringExtra("pkgName");
			// Every entry carrying the installed package's name is marked 1, so several files of
			// one package all change; the list and adapter must already exist.
			if (action.equals("install")) {
				PackageBean bean = null;
				int size = packageList.size();
				for (int i = 0; i < size; i++) {
					bean = packageList.get(i);
					if (bean.getPkgName().equals(pkgName)) {
						bean.setIsSetUp(1);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Recursive walk from Constant.SDCARD that posts each file path as SCAN_UPDATE_PATH, then
	 * posts SCAN_SUCCES one second later without allPkgSize, so the size labels stay as they are.
	 */
	private class JavaSearchFileRunnable implements Runnable {
		@Override
		public void run() {
			fileSearch(Constant.SDCARD);
			String scanTime = getNowTime();

			Bundle b = new Bundle();
			b.putString("lastScanTime", scanTime);
			Message msg = Message.obtain();
			msg.what = SCAN_SUCCES;
			msg.setData(b);
			handler.sendMessageDelayed(msg, 1000);
		}

		private void fileSearch(String path) {
			File file = new File(path);
			if (file.exists()) {
				File[] files = file.listFiles();
				String nowPath = null;
				if (files != null && files.length > 0) {
					for (File child : files) {
						// Three states: stopped while threadState is non-zero pauses on javaScan's
						// monitor, stopped with threadState 0 quits this level, and running either
						// descends into folders or reports files.
						if (!isRunning && threadState != 0) {
							try {
								synchronized (javaScan) {
									Log.d("FENG", "暂停了");
									javaScan.wait();
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} else if (threadState == 0 && !isRunning) {
							Log.d("FENG", "跳出B线程");
							return;
						} else {
							if (child.isDirectory()) {
								// A directory is searched depth first before the next sibling, and
								// returning from it does not end the caller's loop.
								fileSearch(child.getAbsolutePath());
							} else {
								nowPath = child.getAbsolutePath();
								Bundle b = new Bundle();
								b.putString("nowPath", nowPath);
								Message msg = Message.obtain();
								msg.what = SCAN_UPDATE_PATH;
								msg.setData(b);
								// Every path update uses the same 50 ms delay, so the updates keep
								// their sending order.
								handler.sendMessageDelayed(msg, 50);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public void clear() {
		// clear runs from both onDestroyView and onDestroy; fields are nulled after use, so the
		// second call skips the unregister calls.
		if (lv_listView != null) {
			lv_listView.setOnScrollListener(null);
			lv_listView.setOnItemClickListener(null);
			lv_listView.setOnItemLongClickListener(null);
			lv_listView = null;
		}

		if (installReciver != null) {
			Log.d("FENG", "installReciver");
			getMyActivity().unregisterReceiver(installReciver);
			installReciver = null;
		}
		if (reciver != null) {
			Log.d("FENG", "reciver");
			getMyActivity().unregisterReceiver(reciver);
			reciver = null;
		}
	}

	@Override
	public void onDestroyView() {
		clear();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		clear();
		super.onDestroy();
	}

	@Override
	public void onScrollChanged() {
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and page end are reported to MobclickAgent, with the class name as the page
		// key.
		MobclickAgent.onPageStart(getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().toString());
	}

}
