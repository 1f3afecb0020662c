/*
 * Lists the apps installed in phone memory, on the SD card and in the system image, and lets the
 * user sort, select, move and uninstall them in batches. Each load or batch action shows a waiting
 * dialog and starts a worker thread. The worker fills a static list and adapter, then posts
 * UserWaitingDialogGone to the main-looper handler. That runnable rebinds the page named by the
 * static appTypeTag and storageTag, then closes the dialog. Batch actions send one Message per
 * app, and MyHandler turns each into a toast. The isXChanged flags tell onResume and the tab
 * clicks which list to reload, and clear() releases the shared static views and lists.
 */
package com.pelvodex.market.ui.packageManger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.ebi.SearchPackageApiEbi;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.bussiness.factory.SearchPackageApiEbiFactry;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.packageManger.adapter.MobileInstalledAppDapter;
import com.pelvodex.market.ui.packageManger.adapter.SDInstalledAppDapter;
import com.pelvodex.market.ui.packageManger.adapter.SystemInstalledAppDapter;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.NavigationBarUtil;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.StatusBarUtils;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.BottomViewLayout;
import com.pelvodex.market.ui.util.view.HeadAndBodyViewLayout;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.PageInstalledAppView;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.pelvodex.market.ui.util.view.TitleViewLayout;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.MyAppInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Vector;

/**
 * 包管理界面
 */
public class MovePKActivity extends BaseFragment implements View.OnClickListener, ScrollLayout.ZDYOnScreenChangeListener {

	/**
	 * Root of the inflated layout, created in onCreateView and detached and nulled in clear().
	 */
	private ViewGroup mainView = null;
	/**
	 * Holds two screens, added in initPagerView: index 0 is userAppView and index 1 is sysAppView.
	 * These indices match the title tabs and the ids passed to selectPosition.
	 */
	private ScrollLayout viewPager = null; //分页 层
	private TitleViewLayout move_pk_titleview = null; // 分类标题条
	private String[] tabTitle = null; //分类标题

	/**
	 * Content of the sort popup. It is inflated again on each tap of a sort button, and the three
	 * sortBy fields are pointed at the views of the latest one.
	 */
	private ViewGroup resView = null;
	private TextView sortByName = null;
	private TextView sortBySize = null;
	private TextView sortByTime = null;

	/**
	 * Bound to the main looper in initUtil. Worker threads post runnables and send Messages here
	 * so that all view changes and toasts run on the main thread.
	 */
	private MyHandler handler = null;
	private SearchPackageApiEbi search_api = null;
	private PackageUtilApiEbi package_api = null;
	/**
	 * Replaced by the worker thread on every phone-memory load. initUtil empties it, and clear()
	 * empties it and sets it to null.
	 */
	public static List<MyAppInfo> mobileList = new Vector<MyAppInfo>(); //用户手机内存中安装的包列表
	/**
	 * Built on the worker thread next to mobileList and bound to mobileView on the main thread by
	 * UserWaitingDialogGone.
	 */
	public static ArrayAdapter mobileAdapter = null;
	public static List<MyAppInfo> sdList = new Vector<MyAppInfo>(); //用户SD卡中安装的包列表
	public static ArrayAdapter sdAdapter = null;
	public static List<MyAppInfo> systemList = new Vector<MyAppInfo>(); //系统安装的包列表
	public static ArrayAdapter systemAdapter = null;

	public static PageInstalledAppView mobileView = null; //手机内存中的布局
	public static PageInstalledAppView sdView = null;
	public static PageInstalledAppView sysAppView = null;

	/**
	 * Static so that the static nested runnables can read it. It is -1 until the first load or
	 * selectPosition call.
	 */
	private static int appTypeTag = -1; //标识  0:用户应用  1:内置应用
	private static int storageTag = -1; //标识  0:手机内存 1:sd卡
	/**
	 * Overwritten by each batch worker with a fresh root check before it chooses the shell path or
	 * the system-screen path.
	 */
	private boolean isRoot = false;

	/**
	 * Codes carried in Message.arg1 from the batch workers. MyHandler maps each one to a toast,
	 * with the app name in Message.obj.
	 */
	public static final int SUCCESS_MOVE_TO_MOBILE = 1;
	public static final int FAILED_MOVE_TO_MOBILE = 2;
	public static final int SUCCESS_MOVE_TO_SD = 3;
	public static final int FAILED_MOVE_TO_SD = 4;
	public static final int SUCCESS_UNINSTALL_SD = 5;
	public static final int FAILED_UNINSTALL_SD = 6;
	public static final int SUCCESS_UNINSTALL_MOBILE = 7;
	public static final int FAILED_UNINSTALL_MOBILE = 8;
	public static final int SUCCESS_BACKUP_UNINSTALL = 11;
	public static final int FAILED_SYSTEM_UNINSTALL = 12;
	public static final int FAILED_BACKUP_UNINSTALL = 13;
	/**
	 * Name of the preferences file whose "isFirst" key makes the root prompt appear only once.
	 */
	public static final String FIRST_BATCH = "isFirstBatch"; //xml文件名
	public static boolean isFirstRootFailed = true;
	public static boolean isBackupChanged = false;
	/**
	 * Set after a successful move to the SD card. backSdApps reloads the SD list only while this
	 * is true.
	 */
	public static boolean isSdChanged = false;
	public static boolean isSysChanged = false;
	/**
	 * Set or cleared by the move workers. backMobieApps reloads the phone-memory list only while
	 * this is true, then clears it.
	 */
	public static boolean isMobileChanged = false;
	public static BottomViewLayout mobileOptions; //用户手机内存中的功能项
	public static BottomViewLayout sdOptions; //用户SD卡中的功能项
	public static BottomViewLayout systemOptions = null; //系统应用功能项
	/**
	 * Computed once when the class loads: true when the SDK level is 8 or higher. For example, "7"
	 * gives false, and an unparsable level gives 0 and therefore false.
	 */
	public static final boolean IS_RUN_BATCH_OPERATION = isRunBatchOperation(); //是否是启动批量操作
	/**
	 * initUtil creates a placeholder with empty child views when this is null, and initPagerView
	 * replaces it with the real phone-memory and SD pages.
	 */
	public static HeadAndBodyViewLayout userAppView = null; // 包含 手机内存页布局，SD卡页布局的布局
	/**
	 * The load worker sets this to false after the first load, so later taps on the phone-memory
	 * half call backMobieApps instead of loadMobieApps.
	 */
	boolean isfirstLoadMobile = true; //是否是第一次加载手机内存页
	boolean isfirstLoadSD = true;
	boolean isfirstLoadSys = true;
	/**
	 * Taken from userAppView in setListener. Their visibility tells the select-all and cancel
	 * actions which half of the user page is showing.
	 */
	private View leftView = null;
	private View rightView = null;
	/**
	 * Read once in onCreateView: 1 opens the system page, and any other value opens the
	 * phone-memory list.
	 */
	private int first_tag = -1;
	/**
	 * A single popup reused by both sort menus. Each sort choice dismisses it before sorting.
	 */
	private PopupWindow window = null;
	/**
	 * True from onCreateView until the first onPause. onResume skips its reload while this is
	 * true, because onCreateView has already started a load.
	 */
	private boolean isOnCreate = true;

	/**
	 * 设置界面首先启动的项
	 * 
	 * @param firstTag
	 */
	public MovePKActivity(int firstTag) {
		// The constructor only stores the starting page. setFirstTag can still change it before
		// the view is created.
		first_tag = firstTag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Creates the handler, both APIs, the tab titles and the popup window before any view is
		// built. onCreateView and every listener use these fields.
		initUtil(); // 初始化工具
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflater is taken from the host activity's system service rather than from the one
		// passed in.
		LayoutInflater mLayoutInflater = (LayoutInflater) getMyActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot false, the container only supplies layout parameters, and the returned
		// view is attached by the fragment framework.
		mainView = (ViewGroup) mLayoutInflater.inflate(R.layout.activity_move_package_main, container, false);

		// Order matters: setListener reads userAppView's left and right views, registers on
		// viewPager and attaches to the three option bars, so the title, pager and bottom bars
		// must exist first.
		initTitleView(); // 初始化标题条
		initPagerView(); // 初始化viewPager
		initBottomView(); // 初始化底部按钮

		setListener(); // 设置监听器

		isOnCreate = true;

		//根据首先启动的项加载对应的应用
		if (first_tag == 1) {
			// With first_tag 1, the system list loads and the pager snaps to screen 1. Any other
			// value, such as 0 or -1, loads the phone-memory list on screen 0.
			loadSysApps();
		} else {
			loadMobieApps();
		}
		//首次进入Activity时处理批量卸载问题
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs one second after the view is created, on the main looper, so the one-time
				// root prompt appears after the first load has already started.
				isFirstUseBitch();
			}
		}, 1000);

		//没有导航栏时为状态栏留出空间
		if (!NavigationBarUtil.hasNavBar(getActivity()) || !NavigationBarUtil.navigationBarExist(getActivity())) {
			// When either navigation-bar check reports no bar, the title bar gets a top padding
			// equal to the status bar height.
			move_pk_titleview.setPadding(0,StatusBarUtils.getStatusBarHeight(getActivity()),0,0);
		}

		return mainView;
	}

	/**
	 * 进入程序时需要首先询问是否使用批量Root功能
	 */
	private void isFirstUseBitch() {
		// The flag lives in the FIRST_BATCH preferences file and defaults to true, so the prompt
		// is considered only on the first run.
		SharedPreferences preferences = getMyActivity().getSharedPreferences(FIRST_BATCH, Context.MODE_PRIVATE);
		if (preferences.getBoolean("isFirst", true)) {
			boolean isOpenBatchRoot = MMYSharedPreferences.getMMYSharedPreferences(getMyActivity()).getBoolean(
					"isOpenRoot", false);
			// The prompt is shown only when batch root is not already enabled in the app's own
			// preferences.
			if (!isOpenBatchRoot) {
				showGetRootDialog();
			}
			// "isFirst" is written false whether or not the prompt was shown. commit writes
			// synchronously on the main thread.
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("isFirst", false);
			edit.commit();
		}
	}

	/**
	 * 重新加载手机内存中安装的应用程序
	 */
	private void backMobieApps() {
		// Reloads only when a batch move has marked the phone-memory list as changed; otherwise
		// the current adapter stays.
		if (isMobileChanged) {
			final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(), "正在加载手机内存中的应用");
			// The key listener swallows the first back press, so this dialog stays until the
			// completion runnable dismisses it.
			dialog.setOnKeyListener(keylistener);
			new Thread() {
				@Override
				public void run() {
					// The search runs on the worker thread, and its result replaces the static
					// list object instead of filling the old one.
					mobileList = search_api.searchInstalledMobelApps(getMyActivity());
					mobileAdapter = new MobileInstalledAppDapter(getMyActivity(), mobileList);
					// Posted after the adapter is assigned, so the main thread binds the new
					// adapter and not the previous one.
					UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
					handler.post(goneRun);
					isfirstLoadMobile = false;
				}
			}.start();
			// Cleared on the calling thread as soon as the worker starts, so a second call before
			// the load ends does not start another reload.
			isMobileChanged = false;
		}
	}

	/**
	 * 加载SD卡中安装的应用程序
	 */
	private void loadSdApps() {
		// Snaps to the user screen and sets appTypeTag to 0. The two lines below then set
		// storageTag to 1 so that the completion runnable refreshes the SD half.
		selectPosition(0);
		final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(), "正在加载SD卡中的应用");
		dialog.setOnKeyListener(keylistener);
		appTypeTag = 0;
		storageTag = 1;
		new Thread() {
			@Override
			public void run() {
				sdList = search_api.searchInstalledSdApps(getMyActivity());
				sdAdapter = new SDInstalledAppDapter(getMyActivity(), sdList);
				UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
				handler.post(goneRun);
				isfirstLoadSD = false;
			}
		}.start();
		// Cleared right after the worker starts, because a full load makes any pending SD change
		// irrelevant.
		isSdChanged = false;
	}

	/**
	 * 重新加载SD卡中安装的应用程序
	 */
	private void backSdApps() {
		// Reloads only when a batch action has marked the SD list as changed.
		if (isSdChanged) {
			final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(), "正在加载SD卡中的应用");
			dialog.setOnKeyListener(keylistener);
			new Thread() {
				@Override
				public void run() {
					sdList = search_api.searchInstalledSdApps(getMyActivity());
					sdAdapter = new SDInstalledAppDapter(getMyActivity(), sdList);
					UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
					handler.post(goneRun);
					isfirstLoadSD = false;
					// Unlike backMobieApps, this clears the flag on the worker thread after the
					// list has been read.
					isSdChanged = false;
				}
			}.start();
		}
	}

	/**
	 * 加载手机内存中安装的应用程序
	 */
	private void loadMobieApps() {
		// Snaps to screen 0 and sets appTypeTag, while the next lines set both tags so the
		// completion runnable refreshes the phone-memory half.
		selectPosition(0);
		final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(), "正在加载手机内存中的应用");
		dialog.setOnKeyListener(keylistener);
		appTypeTag = 0;
		storageTag = 0;
		new Thread() {
			@Override
			public void run() {
				mobileList = search_api.searchInstalledMobelApps(getMyActivity());
				mobileAdapter = new MobileInstalledAppDapter(getMyActivity(), mobileList);
				UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
				handler.post(goneRun);
				isfirstLoadMobile = false;
			}
		}.start();

	}

	/**
	 * 加载系统应用应用程序
	 */
	private void loadSysApps() {
		// Snaps the pager and the title to screen 1 before the system list is read.
		selectPosition(1);
		final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(), "正在加载内置应用...");
		dialog.setOnKeyListener(keylistener);
		// Only appTypeTag is set. storageTag keeps its last value, which the system branch of the completion
		// runnable ignores.
		appTypeTag = 1;
		new Thread() {
			@Override
			public void run() {
				systemList = search_api.searchInstalledSystemApps(getMyActivity());
				systemAdapter = new SystemInstalledAppDapter(getMyActivity(), systemList);
				UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
				handler.post(goneRun);
				isfirstLoadSys = false;
			}
		}.start();

	}

	/**
	 * 重新加载系统应用中安装的应用程序
	 */
	private void backSysApps() {
		// Reloads the system list only while isSysChanged is true; nothing here resets it.
		if (isSysChanged) {
			final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(), "正在加载内置应用...");
			dialog.setOnKeyListener(keylistener);
			new Thread() {
				@Override
				public void run() {
					systemList = search_api.searchInstalledSystemApps(getMyActivity());
					systemAdapter = new SystemInstalledAppDapter(getMyActivity(), systemList);
					UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
					handler.post(goneRun);
					isfirstLoadSys = false;
				}
			}.start();
		}
	}

	/**
	 * 初始化 工具
	 */
	private void initUtil() {
		// Both business APIs come from factories and are kept for the fragment's life until
		// clear() sets them to null.
		search_api = SearchPackageApiEbiFactry.createSearchPackageApi(getMyActivity(), 1);
		package_api = PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity());
		// The main looper is used so that messages from worker threads are handled on the UI
		// thread.
		handler = new MyHandler(getMyActivity().getMainLooper());
		// The title order matches the screen indices: 0 for user apps and 1 for built-in apps.
		tabTitle = new String[] {"用户应用", "内置应用" };
		// Keeps userAppView non-null before initPagerView replaces it. The two empty Views are
		// placeholders for the left and right pages.
		if (userAppView == null) {
			userAppView = new HeadAndBodyViewLayout(getMyActivity(), new View(getMyActivity()), new View(getMyActivity()));
		}
		// Empties lists left by an earlier instance. The null checks are needed because clear()
		// sets the static lists to null.
		if (mobileList != null) {
			mobileList.clear();
		}
		if (sdList != null) {
			sdList.clear();
		}
		if (systemList != null) {
			systemList.clear();
		}
		window = new PopupWindow(getMyActivity());
	}

	/**
	 * 初始化 titleview
	 */
	public void initTitleView() {
		// The title bar gets the two tab labels, and setBackVisible adds the back item that
		// reports position -1 to the click listener.
		move_pk_titleview = (TitleViewLayout) mainView.findViewById(R.id.move_pk_titleview);
		move_pk_titleview.setLabel(tabTitle);
		move_pk_titleview.setBackVisible();

	}

	/**
	 * 初始化底部按钮
	 */
	private void initBottomView() {
		mobileOptions = (BottomViewLayout) mainView.findViewById(R.id.user_mobile_option);
		sdOptions = (BottomViewLayout) mainView.findViewById(R.id.user_sd_option);
		systemOptions = (BottomViewLayout) mainView.findViewById(R.id.system_option);
		// The label order defines the ids passed to the option listeners: 0 move, 1 uninstall, 2
		// select all, 3 cancel.
		mobileOptions.setLabel(new String[] {"移至SD卡", "卸载", "全选", "取消" });
		sdOptions.setLabel(new String[] {"移至手机", "卸载", "全选", "取消" });
		systemOptions.setLabel(new String[] {"卸载", "取消" });
		// All three option bars start hidden; a bar is shown only once its adapter has a
		// selection.
		setBottomViewShow(null);
	}

	/**
	 * 设置 PagerView
	 */
	public void initPagerView() {
		/* BEGIN 设置分页view */
		viewPager = (ScrollLayout) mainView.findViewById(R.id.vp_move_pk);
		// Each PageInstalledAppView exposes a listView and a noAppView, which
		// UserWaitingDialogGone switches between.
		mobileView = new PageInstalledAppView(getMyActivity());
		sdView = new PageInstalledAppView(getMyActivity());
		// Replaces the placeholder from initUtil, so userAppView now holds the real phone-memory
		// and SD pages.
		userAppView = new HeadAndBodyViewLayout(getMyActivity(), mobileView, sdView);
		sysAppView = new PageInstalledAppView(getMyActivity(), true);
		// The add order fixes the screen indices used by snapToScreen and OnScreenChange:
		// userAppView is 0 and sysAppView is 1.
		viewPager.addView(userAppView);
		viewPager.addView(sysAppView);
		// Shows the phone-memory half first, which matches the storageTag 0 that loadMobieApps
		// sets.
		userAppView.select(0);
		/* END 设置分页view */
	}

	/**
	 * 设置监听器
	 */
	private void setListener() {
		// Captured once here and read by select-all, cancel and selectUserPage to tell which half
		// is visible.
		leftView = userAppView.getLeftView();
		rightView = userAppView.getRightView();
		// Swipes between screens arrive in OnScreenChange, which applies the same page switch as a
		// tab tap.
		viewPager.setOnScreenChangeListener(this);

		move_pk_titleview.setOnClickListener(new TitleViewLayout.OnClickListener() {

			@Override
			public void onClick(int selectPosition, View view) {
				// Position -1 comes from the back item. It sends the "mmy_choose_jump" broadcast
				// with the next activity tag from UiStackManager instead of switching pages.
				if (selectPosition == -1) {
					int activityType = UiStackManager.getInstance().getNextActivityTag();
					Intent intent = new Intent("mmy_choose_jump");
					Bundle data = new Bundle();
					intent.putExtra("jumpType", activityType);
					intent.putExtra("jumpfrom", 778);
					intent.putExtra("data", data);
					getMyActivity().sendBroadcast(intent);
				} else {
					// Any tab position snaps the pager and title first, then loads or refreshes
					// that page and its option bar.
					selectPosition(selectPosition);
					selectedPage(selectPosition);
				}

			}
		});

		sysAppView.setOnClickListener(new PageInstalledAppView.OnClickListener() {

			@Override
			public void onClick(int id, View view) {
				// System page ids: 0 sends a jump broadcast with jumpType 69, and 1 opens the sort
				// popup.
				switch (id) {
				case 0:
					getMyActivity().sendBroadcast(
							new Intent("mmy_choose_jump").putExtra("jumpType", 69));
					break;
				case 1:
					//单击系统应用的“排序”按钮弹出菜单
					resView = (ViewGroup) View.inflate(getMyActivity(), R.layout.overlay_pop_system_sort, null);
					sortByName = (TextView) resView.findViewById(R.id.sort_system_by_name);
					sortBySize = (TextView) resView.findViewById(R.id.sort_system_by_size);
					sortByTime = (TextView) resView.findViewById(R.id.sort_system_by_color);
					//单击系统应用界面上的“按名称排序”弹出菜单
					sortByName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The popup closes first. Empty or null lists are left alone;
							// otherwise the list is sorted, rewrapped in a new adapter and the
							// selection bar is hidden.
							window.dismiss();
							if (systemList != null && systemList.size() != 0) {
								// The same list object is then passed to the new adapter, so the
								// sort takes effect through the list it is given.
								package_api.sortByName(systemList);
								systemAdapter = new SystemInstalledAppDapter(getMyActivity(), systemList);
								sysAppView.listView.setAdapter(systemAdapter);
								setBottomViewShow(null);
							}
						}
					});
					//单击系统应用界面上的“按大小排序”弹出菜单
					sortBySize.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							window.dismiss();
							if (systemList != null && systemList.size() != 0) {
								package_api.sortBySize(systemList);
								systemAdapter = new SystemInstalledAppDapter(getMyActivity(), systemList);
								sysAppView.listView.setAdapter(systemAdapter);
								setBottomViewShow(null);
							}
						}
					});
					//单击系统应用界面上的“按颜色排序”弹出菜单
					sortByTime.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							window.dismiss();
							if (systemList != null && systemList.size() != 0) {
								// Unlike the name and size sorts, the colour sort also receives
								// the activity.
								package_api.sortByColor(getMyActivity(), systemList);
								systemAdapter = new SystemInstalledAppDapter(getMyActivity(), systemList);
								sysAppView.listView.setAdapter(systemAdapter);
								setBottomViewShow(null);
							}
						}
					});
					// Shows the shared popup anchored at the tapped view, with zero offsets.
					PopupWindowFactory.createPopupWindow(getMyActivity(), window, resView, view, 0, 0);
					break;
				}
			}
		});

		userAppView.setListener(new HeadAndBodyViewLayout.OnClickListener() {
			@Override
			public void onClick(int id, View view) {
				// User page ids: 0 is the phone-memory half, 1 is the SD half and 2 is the sort
				// button.
				switch (id) {
				case 0:
					// Set before loading so that the completion runnable refreshes the
					// phone-memory half even on the backMobieApps path, which does not set the
					// tags itself.
					storageTag = 0;
					if (isfirstLoadMobile) {
						loadMobieApps();
					} else {
						backMobieApps();
					}
					// The option bar reflects the adapter's static selection. If nothing is
					// selected, all bars stay hidden.
					if (MobileInstalledAppDapter.selectedList != null && MobileInstalledAppDapter.selectedList.size() != 0) {
						setBottomViewShow(mobileOptions);
					} else {
						setBottomViewShow(null);
					}
					break;
				case 1:
					// Set before loading so that the completion runnable refreshes the SD half.
					storageTag = 1;

					if (isfirstLoadSD) {
						loadSdApps();
					} else {
						backSdApps();
					}
					if (SDInstalledAppDapter.selectedList != null && SDInstalledAppDapter.selectedList.size() != 0) {
						setBottomViewShow(sdOptions);
					} else {
						setBottomViewShow(null);
					}
					break;
				case 2:

					//单击手机内存应用界面上的“排序”按钮弹出菜单
					resView = (ViewGroup) View.inflate(getMyActivity(), R.layout.overlay_pop_user_sort, null);

					sortByName = (TextView) resView.findViewById(R.id.sort_user_by_name);
					sortBySize = (TextView) resView.findViewById(R.id.sort_user_by_size);
					sortByTime = (TextView) resView.findViewById(R.id.sort_user_by_time);

					//单击我的应用界面中的“按名称排序”
					sortByName.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							window.dismiss();
							// Any storageTag other than 1, including the initial -1, sorts the
							// phone-memory list.
							switch (storageTag) {
							case 0:
							default:
								if (mobileList != null && mobileList.size() != 0) {
									package_api.sortByName(mobileList);
									mobileAdapter = new MobileInstalledAppDapter(getMyActivity(), mobileList);
									mobileView.listView.setAdapter(mobileAdapter);
									setBottomViewShow(null);
								}
								break;
							case 1:
								if (sdList != null && sdList.size() != 0) {
									package_api.sortByName(sdList);
									sdAdapter = new SDInstalledAppDapter(getMyActivity(), sdList);
									sdView.listView.setAdapter(sdAdapter);
									setBottomViewShow(null);
								}

								break;
							}
						}
					});
					//单击我的应用界面中的“按大小排序”
					sortBySize.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							window.dismiss();
							// Same dispatch as the name sort: storageTag 1 sorts the SD list, and
							// any other value sorts the phone-memory list.
							switch (storageTag) {
							case 0:
							default:
								if (mobileList != null && mobileList.size() != 0) {
									package_api.sortBySize(mobileList);
									mobileAdapter = new MobileInstalledAppDapter(getMyActivity(), mobileList);
									mobileView.listView.setAdapter(mobileAdapter);
									setBottomViewShow(null);
								}
								break;
							case 1:
								if (sdList != null && sdList.size() != 0) {
									package_api.sortBySize(sdList);
									sdAdapter = new SDInstalledAppDapter(getMyActivity(), sdList);
									sdView.listView.setAdapter(sdAdapter);
									setBottomViewShow(null);
								}

								break;
							}
						}
					});

					//单击我的应用界面中的“按时间排序”
					sortByTime.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							window.dismiss();
							// Same storageTag dispatch as the other two sorts, using install time
							// as the key.
							switch (storageTag) {
							case 0:
							default:
								if (mobileList != null && mobileList.size() != 0) {
									package_api.sortByTime(mobileList);
									mobileAdapter = new MobileInstalledAppDapter(getMyActivity(), mobileList);
									mobileView.listView.setAdapter(mobileAdapter);
									setBottomViewShow(null);
								}
								break;
							case 1:
								if (sdList != null && sdList.size() != 0) {
									package_api.sortByTime(sdList);
									sdAdapter = new SDInstalledAppDapter(getMyActivity(), sdList);
									sdView.listView.setAdapter(sdAdapter);
									setBottomViewShow(null);
								}

								break;
							}
						}
					});
					// Reuses the single popup window, now holding the user-app sort layout.
					PopupWindowFactory.createPopupWindow(getMyActivity(), window, resView, view, 0, 0);
					break;

				default:
					break;
				}
			}
		});
		// Registers a position-change listener whose body is empty.
		userAppView.setOnChangListener(new HeadAndBodyViewLayout.OnSelectPositonChangListener() {

			@Override
			public void onSelectPositonChang(int id, View left, View right) {
			}
		});

		mobileOptions.setOnClickListener(new BottomViewLayout.OnClickListener() {
			@Override
			public void onClick(int id, View view) {
				switch (id) {
				case 0: //移至SD卡
					//判断当前用户手机的型号来区分程序的处理方式
					if (isMiMobile()) {
						Toast.makeText(getMyActivity(), "此功能暂不支持小米手机", Toast.LENGTH_SHORT).show();
					} else {
						final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(),
								getString(R.string.dialog_content_move));
						// Blocks the back key so that the dialog stays until the worker posts its
						// completion runnable.
						dialog.setOnKeyListener(keylistener); //禁用返回键
						new Thread() {
							@Override
							public void run() {
								// Root is checked again on the worker thread for every batch, so a
								// change in root state takes effect immediately.
								isRoot = RootApiEbiFactory.createRootApiEbi(getMyActivity()).isRoot();
								if (isRoot) {
									// Opens /data/app before the per-app moves. The chmod 771
									// after the loop runs whatever each move returned.
									RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec("chmod o+rx /data/app");
									for (MyAppInfo myAppInfo : MobileInstalledAppDapter.selectedList) {
										// Each selected app is moved on its own, and each produces
										// one Message, so a batch of 3 apps gives 3 toasts.
										boolean isMoveSuccess = package_api.moveAppToSd(getMyActivity(), myAppInfo,
												"/data/app");
										Message msg = new Message();
										if (isMoveSuccess) {
											// A success marks both lists as changed, so that
											// returning to either half reloads it.
											isMobileChanged = true;
											isSdChanged = true;
											msg.arg1 = SUCCESS_MOVE_TO_SD;
											msg.obj = myAppInfo.getAppName();
											handler.sendMessage(msg);
										} else {
											// A failure clears isMobileChanged. In a batch where
											// the first app succeeds and the second fails,
											// isMobileChanged ends false and isSdChanged stays
											// true.
											isMobileChanged = false;
											msg.arg1 = FAILED_MOVE_TO_SD;
											msg.obj = myAppInfo.getAppName();
											handler.sendMessage(msg);
										}
									}
									RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec("chmod 771 /data/app");
									// The phone-memory list is read again on the worker before the
									// completion runnable is posted, so the page shows the state
									// after the moves.
									mobileList = search_api.searchInstalledMobelApps(getMyActivity());
									mobileAdapter = new MobileInstalledAppDapter(getMyActivity(), mobileList);
									UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
									handler.post(goneRun);
								} else {
									// Without root, the dialog is dismissed and the bar is hidden
									// if nothing is selected. Then package_api is called for each
									// selected app, one call per app.
									handler.post(new userOpenningView(dialog));
									for (MyAppInfo app_info : MobileInstalledAppDapter.selectedList) {
										package_api.openManageAppByPackageName(getMyActivity(), app_info.getPackageName());
									}
								}
							}

						}.start();
					}
					break;
				case 1: //卸载应用
					final AlertDialog uninstallDialog = MyDialogFactory.showWaitingDialog(getMyActivity(),
							getString(R.string.dialog_content_uninstall));
					new Thread() {
						@Override
						public void run() {

							isRoot = RootApiEbiFactory.createRootApiEbi(getMyActivity()).isRoot();
							if (isRoot) {
								RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec("chmod o+rx /data/app");
								for (MyAppInfo myAppInfo : MobileInstalledAppDapter.selectedList) {
									// Each app is removed with a "pm uninstall <package>" command
									// through the root shell. The boolean result of doExec picks
									// the success or failure toast.
									String command = "pm uninstall " + myAppInfo.getPackageName();
									boolean commandResult = RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec(
											command);
									Message msg = new Message();
									if (commandResult) {
										msg.arg1 = SUCCESS_UNINSTALL_MOBILE;
										msg.obj = myAppInfo.getAppName();
										handler.sendMessage(msg);
									} else {
										msg.arg1 = FAILED_UNINSTALL_MOBILE;
										msg.obj = myAppInfo.getAppName();
										handler.sendMessage(msg);
									}
								}
								RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec("chmod 771 /data/app");

								// The phone-memory list is reread after the uninstall loop so that
								// removed apps leave the page.
								mobileList = search_api.searchInstalledMobelApps(getMyActivity());
								mobileAdapter = new MobileInstalledAppDapter(getMyActivity(), mobileList);
								UserWaitingDialogGone goneRun = new UserWaitingDialogGone(uninstallDialog);
								handler.post(goneRun);
							} else {
								// Without root, each selected package is handed to package_api's
								// uninstall call after the dialog is closed.
								handler.post(new userOpenningView(uninstallDialog));
								for (MyAppInfo app_info : MobileInstalledAppDapter.selectedList) {
									package_api.uninstallAppByPackageName(getMyActivity(), app_info.getPackageName());
								}
							}

						}
					}.start();

					break;
				case 2: //全选
					// Acts only when the phone-memory half and its bar are visible and at least
					// one app is already selected. The selection is then rebuilt to every item, so
					// 5 apps give 5 entries and isSelected keys 0 to 4 set to true.
					if (userAppView != null && leftView != null && leftView.getVisibility() == View.VISIBLE &&
							mobileOptions.getVisibility() == View.VISIBLE && MobileInstalledAppDapter.selectedList != null &&
							MobileInstalledAppDapter.selectedList.size() != 0) {
						MobileInstalledAppDapter.selectedList.clear();
						for (int i = 0; i < mobileList.size(); i++) {
							MobileInstalledAppDapter.selectedList.add(mobileList.get(i));
							MobileInstalledAppDapter.isSelected.put(i, true);
						}
						// Created without a dialog, so it only rebinds the adapter for the current
						// tags to redraw the checkmarks.
						UserWaitingDialogGone goneRun = new UserWaitingDialogGone();
						handler.post(goneRun);
					}
					break;
				case 3: //取消
					// Removes every phone-memory item from the selection and sets each index to
					// false, then redraws and hides the bar.
					if (leftView.getVisibility() == View.VISIBLE && mobileOptions.getVisibility() == View.VISIBLE &&
							MobileInstalledAppDapter.selectedList != null && MobileInstalledAppDapter.selectedList.size() != 0) {
						for (int i = 0; i < mobileList.size(); i++) {
							MobileInstalledAppDapter.selectedList.remove(mobileList.get(i));
							MobileInstalledAppDapter.isSelected.put(i, false);
						}

						UserWaitingDialogGone goneRun = new UserWaitingDialogGone();
						handler.post(goneRun);
						setBottomViewShow(null);
					}
					break;

				default:
					break;
				}
			}
		});
		sdOptions.setOnClickListener(new BottomViewLayout.OnClickListener() {

			@Override
			public void onClick(int position, View view) {
				switch (position) {
				case 0: //移至手机
					final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(),
							getString(R.string.dialog_content_move));
					new Thread() {

						@Override
						public void run() {

							isRoot = RootApiEbiFactory.createRootApiEbi(getMyActivity()).isRoot();
							if (isRoot) {
								// Opens /mnt/asec/ through the root shell before the moves to
								// phone memory.
								RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec("chmod o+rx /mnt/asec/");
								for (MyAppInfo myAPPInfo : SDInstalledAppDapter.selectedList) {
									// Moves each selected SD app to phone memory and sends one
									// toast Message per app.
									boolean isMovedSuccessful = package_api.moveAppToMobile(getMyActivity(), myAPPInfo,
											"/mnt/asec/");
									Message msg = new Message();
									if (isMovedSuccessful) {
										// Only the phone-memory flag is set, because the SD list
										// is reread below in the same worker.
										isMobileChanged = true;
										msg.arg1 = SUCCESS_MOVE_TO_MOBILE;
										msg.obj = myAPPInfo.getAppName();
										handler.sendMessage(msg);
									} else {
										msg.arg1 = FAILED_MOVE_TO_MOBILE;
										msg.obj = myAPPInfo.getAppName();
										handler.sendMessage(msg);
									}
								}
								// Refreshes the SD list on the worker so the completion runnable
								// binds the post-move state.
								sdList = search_api.searchInstalledSdApps(getMyActivity());
								sdAdapter = new SDInstalledAppDapter(getMyActivity(), sdList);
								final UserWaitingDialogGone moveFinishedRunnable = new UserWaitingDialogGone(dialog);
								handler.post(moveFinishedRunnable);
							} else {
								// Without root, package_api is called for each selected SD app
								// after the dialog is closed.
								handler.post(new userOpenningView(dialog));
								for (MyAppInfo app_info : SDInstalledAppDapter.selectedList) {
									package_api.openManageAppByPackageName(getMyActivity(), app_info.getPackageName());
								}
							}

						}
					}.start();
					break;
				case 1: //卸载
					final AlertDialog uninstallDialog = MyDialogFactory.showWaitingDialog(getMyActivity(),
							getString(R.string.dialog_content_uninstall));
					new Thread() {
						@Override
						public void run() {
							isRoot = RootApiEbiFactory.createRootApiEbi(getMyActivity()).isRoot();
							if (isRoot) {
								// Same root uninstall flow as for phone memory, applied to the SD
								// selection with the SD message codes.
								RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec("chmod o+rx /mnt/asec/");
								for (MyAppInfo myAppInfo : SDInstalledAppDapter.selectedList) {
									String command = "pm uninstall " + myAppInfo.getPackageName();
									boolean commandResult = RootApiEbiFactory.createRootApiEbi(getMyActivity()).doExec(
											command);
									Message msg = new Message();
									if (commandResult) {
										msg.arg1 = SUCCESS_UNINSTALL_SD;
										msg.obj = myAppInfo.getAppName();
										handler.sendMessage(msg);
									} else {
										msg.arg1 = FAILED_UNINSTALL_SD;
										msg.obj = myAppInfo.getAppName();
										handler.sendMessage(msg);
									}
								}
								// The SD list is reread after the loop so that uninstalled apps
								// disappear from the SD half.
								sdList = search_api.searchInstalledSdApps(getMyActivity());
								sdAdapter = new SDInstalledAppDapter(getMyActivity(), sdList);
								final UserWaitingDialogGone uninstallRunnable = new UserWaitingDialogGone(uninstallDialog);
								handler.post(uninstallRunnable);
							} else {
								handler.post(new userOpenningView(uninstallDialog));
								for (MyAppInfo app_info : SDInstalledAppDapter.selectedList) {
									package_api.uninstallAppByPackageName(getMyActivity(), app_info.getPackageName());
								}
							}

						}
					}.start();
					break;
				case 2:
					// Select-all on the SD half needs its bar visible and an existing selection.
					// It then selects every sdList item by index.
					if (userAppView != null && rightView != null && sdOptions.getVisibility() == View.VISIBLE &&
							SDInstalledAppDapter.selectedList != null && SDInstalledAppDapter.selectedList.size() != 0) {
						SDInstalledAppDapter.selectedList.clear();
						for (int i = 0; i < sdList.size(); i++) {
							SDInstalledAppDapter.selectedList.add(sdList.get(i));
							SDInstalledAppDapter.isSelected.put(i, true);
						}
						UserWaitingDialogGone goneRun = new UserWaitingDialogGone();
						handler.post(goneRun);
					}
					break;
				case 3:
					// Cancel removes each SD item from the selection, clears its index, redraws,
					// and hides the bar.
					if (userAppView != null && rightView != null && sdOptions.getVisibility() == View.VISIBLE &&
							SDInstalledAppDapter.selectedList != null && SDInstalledAppDapter.selectedList.size() != 0) {
						for (int i = 0; i < sdList.size(); i++) {
							SDInstalledAppDapter.selectedList.remove(sdList.get(i));
							SDInstalledAppDapter.isSelected.put(i, false);
						}
						UserWaitingDialogGone goneRun = new UserWaitingDialogGone();
						handler.post(goneRun);
						setBottomViewShow(null);
					}
					break;

				default:
					break;
				}
			}
		});

		systemOptions.setOnClickListener(new BottomViewLayout.OnClickListener() {

			@Override
			public void onClick(int position, View view) {
				switch (position) {
				case 0: //卸载
					final AlertDialog dialog = MyDialogFactory.showWaitingDialog(getMyActivity(),
							getString(R.string.dialog_content_uninstall));
					new Thread() {
						@Override
						public void run() {

							isRoot = RootApiEbiFactory.createRootApiEbi(getMyActivity()).isRoot();
							if (isRoot) {
								// Each system app is backed up first, and removal from
								// /system/app/ is tried only when the backup succeeds. This gives
								// three outcomes: backed up and removed, backed up but not
								// removed, or not backed up.
								for (MyAppInfo myAppInfo : SystemInstalledAppDapter.selectedList) {

									boolean isBackupSystemAppSuccessful = RootApiEbiFactory.createRootApiEbi(getMyActivity())
											.backupSystemApp(myAppInfo);
									Message msg = new Message();
									if (isBackupSystemAppSuccessful) {
										boolean isUnstallSystemAppSuccessful = RootApiEbiFactory
												.createRootApiEbi(getMyActivity()).unstallSysApp("/system/app/", myAppInfo);
										if (isUnstallSystemAppSuccessful) {
											msg.arg1 = SUCCESS_BACKUP_UNINSTALL;
											msg.obj = myAppInfo.getAppName();
											handler.sendMessage(msg);
										} else {
											msg.arg1 = FAILED_SYSTEM_UNINSTALL;
											msg.obj = myAppInfo.getAppName();
											handler.sendMessage(msg);
										}

									} else {
										msg.arg1 = FAILED_BACKUP_UNINSTALL;
										msg.obj = myAppInfo.getAppName();
										handler.sendMessage(msg);
									}
								}

								// The system list is reread after the loop, before the completion
								// runnable rebinds sysAppView.
								systemList = search_api.searchInstalledSystemApps(getMyActivity());
								systemAdapter = new SystemInstalledAppDapter(getMyActivity(), systemList);
								UserWaitingDialogGone goneRun = new UserWaitingDialogGone(dialog);
								handler.post(goneRun);

							} else {
								// Without root, two runnables are posted in order: the first
								// closes the dialog and adjusts the bar, then the second shows the
								// no-root prompt.
								handler.post(new userOpenningView(dialog));
								handler.post(new Runnable() {
									@Override
									public void run() {
										showNoRootDialog(); //显示需要Root权限对话框

									}
								});
							}

						}
					}.start();

					break;

				case 3: //取消
					// Cancel for system apps uses id 3. It deselects every systemList item by
					// index, redraws, and hides the bar.
					if (sysAppView.getVisibility() == View.VISIBLE && systemOptions.getVisibility() == View.VISIBLE &&
							SystemInstalledAppDapter.selectedList != null && SystemInstalledAppDapter.selectedList.size() != 0) {
						for (int i = 0; i < systemList.size(); i++) {
							SystemInstalledAppDapter.selectedList.remove(systemList.get(i));
							SystemInstalledAppDapter.isSelected.put(i, false);
						}
						UserWaitingDialogGone goneRun = new UserWaitingDialogGone();
						handler.post(goneRun);
						setBottomViewShow(null);
					}
					break;

				default:
					break;
				}
			}
		});

	}

	/**
	 * 被触发的page
	 * @param screenPosition
	 */
	private void selectedPage(int screenPosition) {
		// Maps a screen index to its page: 0 is the user page and 1 is the system page. Other
		// values do nothing.
		switch (screenPosition) {
		case 0:
			selectUserPage();
			break;
		case 1:
			selectSystemPage();
			break;

		default:
			break;
		}
	}

	/**
	 * 用户应用界面
	 */
	private void selectUserPage() {
		// The phone-memory list loads here only the first time. Later visits keep the current
		// lists.
		appTypeTag = 0;
		if (isfirstLoadMobile) {
			loadMobieApps();
		}
		if (userAppView != null && leftView != null && rightView != null) {
			setBottomViewShow(null);
			// Phone memory is checked first: if its half is visible with a selection, its bar is
			// shown; otherwise the SD half is checked the same way.
			if (leftView.getVisibility() == View.VISIBLE && MobileInstalledAppDapter.selectedList != null &&
					MobileInstalledAppDapter.selectedList.size() != 0) {

				setBottomViewShow(mobileOptions);
			} else if (rightView.getVisibility() == View.VISIBLE && SDInstalledAppDapter.selectedList != null &&
					SDInstalledAppDapter.selectedList.size() != 0) {
				setBottomViewShow(sdOptions);

			} else {
				setBottomViewShow(null);
			}
		}
	}
	/**
	 * 系统应用界面
	 */
	private void selectSystemPage() {
		// Marks the system page as current before the first load, so that the completion runnable
		// binds the system adapter.
		appTypeTag = 1;
		if (isfirstLoadSys) {
			loadSysApps();
		}
		// Shows the system bar only while the system adapter has a selection.
		if (SystemInstalledAppDapter.selectedList != null && SystemInstalledAppDapter.selectedList.size() != 0) {
			setBottomViewShow(systemOptions);
		} else {
			setBottomViewShow(null);
		}
	}

	/**
	 * 重置 BottomView
	 */
	private void resetBottomView() {
		// Hides all three bars. setBottomViewShow calls this first, so at most one bar is visible
		// afterwards.
		mobileOptions.setVisibility(View.GONE);
		sdOptions.setVisibility(View.GONE);
		systemOptions.setVisibility(View.GONE);
	}

	/**
	 * 设置 BottomView
	 */
	private void setBottomViewShow(BottomViewLayout bv) {
		resetBottomView();
		// Passing null leaves every bar hidden.
		if (bv != null) {
			bv.setVisibility(View.VISIBLE);
		}
	}

	/* 用于设置TabTitleView */
	private void selectPosition(int id) {
		// Also sets appTypeTag, so the title, the scroll position and appTypeTag stay in step. storageTag is left
		// unchanged.
		MovePKActivity.appTypeTag = id;
		// Moves the pager to the screen and then highlights the matching title tab.
		viewPager.snapToScreen(id);
		move_pk_titleview.setSeletc(id);
	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public void OnScreenChange(int currentIndex, int maxIndex, Boolean isForce, int dis) {
		// A swipe applies the same steps as a tab tap, so the title, appTypeTag and the loaded
		// page follow the visible screen.
		selectPosition(currentIndex);
		selectedPage(currentIndex);
	}

	/**
	 * 获取SDK版本
	 */
	public static int getSDKVersionNumber() {
		int sdkVersion;
		try {
			// Build.VERSION.SDK is a string. For example, "8" parses to 8, and a non-numeric value
			// falls back to 0.
			sdkVersion = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			sdkVersion = 0;
		}
		return sdkVersion;
	}

	private static boolean isRunBatchOperation() {
		// SDK level 8 or higher counts as supporting batch operation.
		return getSDKVersionNumber() >= 8;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume after onCreateView is skipped. Later resumes refresh the current page,
		// and each back* method reloads only when its changed flag is set.
		if (!isOnCreate) {
			if (appTypeTag == 0 && storageTag == 0) {
				backMobieApps();
			}
			if (appTypeTag == 0 && storageTag == 1) {
				backSdApps();
			}
			if (appTypeTag == 1) {
				backSysApps();
			}
		}
		// 友盟统计
		MobclickAgent.onPageStart(this.getClass().toString());
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cleared here so that the next onResume runs the reload checks.
		isOnCreate = false;
		// 友盟统计
		MobclickAgent.onPageEnd(this.getClass().toString());
	}

	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Consumes only the first back press and ignores repeats. Because the event is
			// consumed, the waiting dialog stays open.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Each arg1 code maps to one toast with the app name from obj. Codes not listed are
			// ignored.
			switch (msg.arg1) {
			case SUCCESS_UNINSTALL_MOBILE: //卸载成功
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 卸载成功", Toast.LENGTH_SHORT).show();
				break;
			case FAILED_UNINSTALL_MOBILE: //卸载失败
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 卸载失败", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS_UNINSTALL_SD: //成功卸载SD卡中的应用程序
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 卸载成功", Toast.LENGTH_SHORT).show();
				break;
			case FAILED_UNINSTALL_SD: //卸载SD卡中的应用程序失败
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 卸载失败", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS_MOVE_TO_MOBILE: //成功移动到手机内存
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 成功移动到手机内存中", Toast.LENGTH_SHORT).show();
				break;
			case FAILED_MOVE_TO_MOBILE: //移动失败到手机内存
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 移动失败", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS_MOVE_TO_SD: //成功移动到SD卡中
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 成功移动到SD卡中", Toast.LENGTH_SHORT).show();
				break;
			case FAILED_MOVE_TO_SD: //移动到SD卡失败
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 移动失败", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS_BACKUP_UNINSTALL: //批量备份成功后进行卸载同时进行提示
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 备份并卸载成功", Toast.LENGTH_SHORT).show();
				break;
			case FAILED_SYSTEM_UNINSTALL: //备份成功但卸载系统应用失败
				// A backed-up system app that could not be removed gets a long toast; the other
				// outcomes use a short one.
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 卸载失败", Toast.LENGTH_LONG).show();
				break;
			case FAILED_BACKUP_UNINSTALL: //批量备份不成功，无法卸载
				Toast.makeText(getMyActivity(), msg.obj.toString() + " 由于无法完成备份而不能卸载，可能是SD卡没有装载或者没有足够空间", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Static, and reads only static fields, so worker threads can post it without holding the
	 * fragment.
	 */
	public static class UserWaitingDialogGone implements Runnable {
		private AlertDialog dialog = null;

		/**
		 * Used by select-all and cancel to redraw the list without closing any dialog.
		 */
		public UserWaitingDialogGone() {

		}

		public UserWaitingDialogGone(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// Which page gets refreshed depends on appTypeTag and storageTag at the moment this runs on the
			// main thread, not on which list the worker loaded. appTypeTag 1 is the system page, appTypeTag 0
			// with storageTag 0 is the phone-memory page, and appTypeTag 0 with storageTag 1 is the SD page. While
			// appTypeTag is still -1, no list is rebound and only the dialog is closed.
			if (appTypeTag == 0 && storageTag == 0) {
				mobileView.listView.setAdapter(mobileAdapter);
				// A null or empty phone-memory list hides the list view and shows the empty-state
				// text instead.
				if (mobileList != null && mobileList.size() != 0) {
					mobileView.listView.setVisibility(View.VISIBLE);
					mobileView.noAppView.setVisibility(View.GONE);
				} else {
					mobileView.listView.setVisibility(View.GONE);
					mobileView.noAppView.setText("手机内存中没有安装的应用");
					mobileView.noAppView.setVisibility(View.VISIBLE);
				}
			}
			if (appTypeTag == 0 && storageTag == 1) {
				sdView.listView.setAdapter(sdAdapter);
				// A null or empty SD list hides the list view and shows the SD empty-state text.
				if (sdList != null && sdList.size() != 0) {
					sdView.listView.setVisibility(View.VISIBLE);
					sdView.noAppView.setVisibility(View.GONE);
				} else {
					sdView.listView.setVisibility(View.GONE);
					sdView.noAppView.setText("SD卡中没有安装的应用");
					sdView.noAppView.setVisibility(View.VISIBLE);
				}
			}
			if (appTypeTag == 1) {
				// The system page is rebound without empty-state handling.
				sysAppView.listView.setAdapter(systemAdapter);
			}

			// A null dialog comes from the no-argument constructor, and only the rebinding
			// happens.
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Closes the waiting dialog when the system screens take over on a device without root. It
	 * also hides the current page's bar when that page has no selection.
	 */
	public static class userOpenningView implements Runnable {
		private AlertDialog dialog = null;

		public userOpenningView(AlertDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void run() {
			// Each bar is hidden only if the tags point at its page and its adapter's selection is
			// null or empty.
			if (appTypeTag == 0 && storageTag == 0 &&
					(MobileInstalledAppDapter.selectedList == null || MobileInstalledAppDapter.selectedList.size() == 0)) {
				mobileOptions.setVisibility(View.GONE);
			}
			if (appTypeTag == 0 && storageTag == 1 &&
					(SDInstalledAppDapter.selectedList == null || SDInstalledAppDapter.selectedList.size() == 0)) {
				sdOptions.setVisibility(View.GONE);
			}
			if (appTypeTag == 1 &&
					(SystemInstalledAppDapter.selectedList == null || SystemInstalledAppDapter.selectedList.size() == 0)) {
				systemOptions.setVisibility(View.GONE);
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 判断是否为小米手机
	 * @return
	 */
	public static boolean isMiMobile() {
		// Matches the device model exactly against the fixed list, ignoring case. For example,
		// "mi-one" matches, but "MI-one Plus X" does not.
		String mobeModel = Build.MODEL;
		String[] miNumbers = {"1S", "MI-one Plus", "MI-one Plus CU", "MI-one Plus C1", "MI-one Plus C1 CDMA", "MI-one"
		};
		for (int i = 0; i < miNumbers.length; i++) {
			if (miNumbers[i].equalsIgnoreCase(mobeModel)) {
				return true;

			}
		}
		return false;
	}

	/**
	 * 程序第一次进入时，若未开启Root则显示获取Root权限的对话框
	 */
	private void showGetRootDialog() {
		// Builds a text-only body inside the app's custom dialog layout, with a title, no icon and
		// confirm and cancel buttons.
		LinearLayout mLayout = new LinearLayout(getMyActivity());
		mLayout.setOrientation(LinearLayout.VERTICAL);
		TextView mTextView = new TextView(getMyActivity());
		mTextView.setText(R.string.batch_get_root_message);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setTextSize(15);
		mTextView.setPadding(20, 20, 20, 20);
		mLayout.addView(mTextView);
		MyDialogContentView dialogLayout = new MyDialogContentView(getMyActivity());
		dialogLayout.setTitle(R.string.batch_get_root_title);
		dialogLayout.setIcon(null);
		dialogLayout.addView(mLayout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), dialogLayout);
		dialogLayout.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Confirming checks root on the main thread. On success, isOpenRoot and
				// isAutoInstall are stored as true, and these are what isFirstUseBitch checks on
				// later runs.
				boolean isSuccess = RootApiEbiFactory.createRootApiEbi(getMyActivity()).isRoot();
				if (isSuccess) {
					MMYSharedPreferences preferences = MMYSharedPreferences.getMMYSharedPreferences(getMyActivity());
					preferences.putBoolean("isOpenRoot", true);
					preferences.putBoolean("isAutoInstall", true);
					preferences.commit();
					Toast.makeText(getMyActivity(), "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getMyActivity(), getMyActivity().getResources().getString(R.string.get_root_fail),
							Toast.LENGTH_LONG).show();
				}

			}

		});
		dialogLayout.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is shown right away and is dismissed by either button.
		dialog.show();
	}

	/**
	 * Shown after a system uninstall attempt finds no root. It offers the same root request as the
	 * first-run prompt, with different text and no padding.
	 */
	public void showNoRootDialog() {
		LinearLayout mLayout = new LinearLayout(getMyActivity());
		mLayout.setOrientation(LinearLayout.VERTICAL);
		TextView mTextView = new TextView(getMyActivity());
		mTextView.setText(R.string.batch_no_root_message);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setTextSize(15);
		mLayout.addView(mTextView);
		MyDialogContentView dialogLayout = new MyDialogContentView(getMyActivity());
		dialogLayout.setTitle(R.string.batch_no_root_title);
		dialogLayout.setIcon(null);
		dialogLayout.addView(mLayout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(), dialogLayout);
		dialogLayout.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The same root check and stored flags as the first-run prompt; a failure shows
				// the get_root_fail string in a long toast.
				boolean isSuccess = RootApiEbiFactory.createRootApiEbi(getMyActivity()).isRoot();
				if (isSuccess) {
					MMYSharedPreferences preferences = MMYSharedPreferences.getMMYSharedPreferences(getMyActivity());
					preferences.putBoolean("isOpenRoot", true);
					preferences.putBoolean("isAutoInstall", true);
					preferences.commit();
					Toast.makeText(getMyActivity(), "您已成功取得ROOT权限", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getMyActivity(), getMyActivity().getResources().getString(R.string.get_root_fail),
							Toast.LENGTH_LONG).show();
				}

			}

		});
		dialogLayout.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases views, listeners and the static lists when the view goes away, so the static
		// fields no longer reference this view tree.
		clear();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Takes effect on the next onCreateView, where first_tag chooses the opening page.
	 */
	public void setFirstTag(int firstTag) {
		this.first_tag = firstTag;
	}

	@Override
	public void clear() {
		// Views are detached before their references are nulled. After clear(), the static lists
		// are null, which initUtil and the sort handlers check for.
		if (mainView != null) {
			mainView.removeAllViews();
			mainView = null;
		}
		if (viewPager != null) {
			// The screen-change listener is removed first so that no page switch reaches this
			// fragment while its children are removed.
			viewPager.setOnScreenChangeListener(null);
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (move_pk_titleview != null) {
			move_pk_titleview.removeAllViews();
			move_pk_titleview = null;
		}

		if (userAppView != null) {
			// Both userAppView listeners are detached before its children are removed.
			userAppView.setListener(null);
			userAppView.setOnChangListener(null);
			userAppView.removeAllViews();
			userAppView = null;
		}

		if (mobileView != null) {
			// Each page's own clear runs before its children are removed.
			mobileView.clear();
			mobileView.removeAllViews();
			mobileView = null;
		}
		if (sdView != null) {
			sdView.clear();
			sdView.removeAllViews();
			sdView = null;
		}
		if (sysAppView != null) {
			sysAppView.clear();
			sysAppView.removeAllViews();
			sysAppView = null;
		}

		if (resView != null) {
			resView.removeAllViews();
			resView = null;
		}

		if (mobileAdapter != null) {
			mobileAdapter = null;
		}
		if (sdAdapter != null) {
			sdAdapter = null;
		}
		if (systemAdapter != null) {
			systemAdapter = null;
		}

		// Each list is emptied before its field is nulled, so any other reference to the same list
		// object now sees it empty.
		if (mobileList != null) {
			mobileList.clear();
			mobileList = null;
		}
		if (sdList != null) {
			sdList.clear();
			sdList = null;
		}
		if (systemList != null) {
			systemList.clear();
			systemList = null;
		}

		// The option bars are static, so they are emptied and nulled here along with the pages.
		if (mobileOptions != null) {
			mobileOptions.removeAllViews();
			mobileOptions = null;
		}
		if (sdOptions != null) {
			sdOptions.removeAllViews();
			sdOptions = null;
		}
		if (systemOptions != null) {
			systemOptions.removeAllViews();
			systemOptions = null;
		}

		// The APIs are nulled last, after all views that could start a worker have been detached.
		if (search_api != null) {
			search_api = null;
		}
		if (package_api != null) {
			package_api = null;
		}

		if (leftView != null) {
			leftView = null;
		}
		if (rightView != null) {
			rightView = null;
		}
	}
}
