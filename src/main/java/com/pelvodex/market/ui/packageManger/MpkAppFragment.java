/*
 * Shows two game-listing web pages side by side in a horizontally scrolling layout and switches
 * between them with a two-tab title bar. The static currentPosition (1 or 2) decides which web
 * view gets URL loads, JavaScript calls, refresh and back actions. Each page calls into Java
 * through the JavaScriptInterface bound as "javaInterface" to download, open details, install,
 * open apps or search. Java reports each game's state back by running appstatus(...) in the
 * current page, driven by broadcasts and by InitDataStatusThread, which also fills cache_state. A
 * polling thread started by touches asks the page for its next page near the bottom, and clear()
 * unregisters the receiver and stops that thread.
 */
package com.pelvodex.market.ui.packageManger;

import android.webkit.JavascriptInterface;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.market.down.util.Downloader;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.BaseFragment;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MatcherUtil;
import com.pelvodex.market.ui.util.PopupWindowFactory;
import com.pelvodex.market.ui.util.SendToWXTask;
import com.pelvodex.market.ui.util.UiStackManager;
import com.pelvodex.market.ui.util.view.MyWebView;
import com.pelvodex.market.ui.util.view.ScrollLayout;
import com.pelvodex.market.ui.util.view.TitleViewClickLayout;
import com.pelvodex.market.ui.util.view.TopTwoTabLayout;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.FileUtil;
import com.pelvodex.market.vo.News;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机游戏首页（大型游戏）
 */
public class MpkAppFragment extends BaseFragment implements View.OnClickListener {

	private View contentView = null;
	private View btn_back = null;
	private TextView tv_title = null;
	private ImageButton btn_menu = null;
	private MpkStatusReceiver sReceiver = null;
	private String nextUrl = null;
	private CheckebViewRunnable checkUpdateThread = null;
	private MyHandler handler = null;
	public static final String error_404 = "http://www.market.example/404/404.html?error=xml";
	public static final String error_404_2 = "http://www.market.example/404/404.html?error=www.market.example";
	public static final String error_502 = "http://www.market.example/502/502.html";
	public static final String error_mmy = "http://www.market.example/";

	/** 下载的几种状态 **/
	private final int CAN_DOWN = 0, DOWNING = 1, CAN_INSTALL = 2, INSTALLING = 3, CAN_OPEN = 4;

	public News javaBean = null;
	private MyWebView webviewRight = null;
	private MyWebView webviewLeft = null;
	private RelativeLayout webviewLayout = null;
	/**
	 * Static, so it is shared by every instance and survives recreation of the fragment; 1 means
	 * the left view and 2 the right, and any other value makes the position-based branches do
	 * nothing.
	 */
	private static int currentPosition = 1;
	/**
	 * Replaced as a whole by the status worker thread and read on the JavaScript call thread
	 * through checkState, so it is volatile and never built in place.
	 */
	private volatile Map<String, Integer> cache_state = null;
	private PackageUtilApiEbi package_api = null;

	private long exitTime = 0;
	public ScrollLayout scrollview = null;
	private static TopTwoTabLayout mpk_titleview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so that handler exists before initView posts the delayed
		// right-page load; it depends on getMyActivity() already returning the host activity here.
		initUtil();
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.activity_mpk_app_main, null);
		initView();
		setListener();
		// Reapplies the stored static position, so a recreated fragment reopens on the tab that
		// was last selected.
		setSelectPostion(currentPosition);
		return contentView;
	}

	/**
	 * @see View#findViewById(int)
	 */
	private View findViewById(int id) {
		View view = contentView.findViewById(id);

		return view;
	}

	private void initView() {

		mpk_titleview = (TopTwoTabLayout) findViewById(R.id.mpk_titleview);
		mpk_titleview.setTitle(null, "精品", "分类");
		mpk_titleview.setDivider(4);

		// The left view starts loading its list at once; the right view gets its URL now but is
		// only loaded by the delayed runnable below.
		webviewLeft = new MyWebView(getMyActivity(), "http://xmlso.market.example/v17/miniapk/",
				true);
		// Each web view gets its own interface instance, but both act on this fragment's shared
		// fields and the current position.
		webviewLeft.getWebView().addJavascriptInterface(new JavaScriptInterface(), "javaInterface");
		webviewLeft.getWebView().setOnLongClickListener(new MyOnLongClickListener());
		// The touch listener starts the next-page polling thread, or wakes or resets it.
		webviewLeft.getWebView().setOnTouchListener(new MyOnTouchListener());
		webviewLeft.setMuenSwitchVisibility(View.GONE);

		webviewRight = new MyWebView(getMyActivity(),
				"http://xmlso.market.example/v17/miniapk/index.php?type=1", true);
		webviewRight.getWebView().addJavascriptInterface(new JavaScriptInterface(), "javaInterface");
		webviewRight.getWebView().setOnLongClickListener(new MyOnLongClickListener());
		webviewRight.getWebView().setOnTouchListener(new MyOnTouchListener());
		webviewRight.setMuenSwitchVisibility(View.GONE);

		scrollview = (ScrollLayout) findViewById(R.id.mpk_scroll);
		scrollview.addView(webviewLeft);
		scrollview.addView(webviewRight);
		scrollview.setBackgroundResource(R.color.white);

		// 延迟加载右侧页面
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// Runs on the main looper 3000 ms after initView, so the right page's first load
				// is deferred behind the left one.
				webviewRight.loadUrl("http://xmlso.market.example/v17/miniapk/index.php?type=1");
			}
		}, 3000);

	}

	/**
	 * 初始化一些常用类
	 */
	public void initUtil() {
		// The WX API object is checked by both chat-share methods before they send anything.
		api = WXAPIFactory.createWXAPI(getMyActivity(), APP_ID);
		api.registerApp(APP_ID);
		// Bound to the main looper, so runnables posted from JavaScript call threads and from
		// worker threads run on the UI thread, where the web views can be touched.
		handler = new MyHandler(getMyActivity().getMainLooper());
		// Created only once even if initUtil is called again.
		if (package_api == null) {
			package_api = PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity());
		}

		// Registered with a broadcast permission, so only senders holding that permission reach
		// the receiver; clear() unregisters it.
		registerMyReceiver();
	}

	/**
	 * 初始化监听器
	 */
	private void setListener() {
		mpk_titleview.setOnClickListener(new TitleViewClickLayout.OnClickListener() {

			@Override
			public void onClick(int titletag, View v) {
				// Tag 0 is the leading title element: it broadcasts mmy_choose_jump with the next
				// tag from UiStackManager, jumpfrom 778 and an empty bundle; tags 1 and 2 select a
				// tab.
				if (titletag == 0) {
					int gotoId = UiStackManager.getInstance().getNextActivityTag();
					Intent intent = new Intent("mmy_choose_jump");

					Bundle bundle = new Bundle();
					intent.putExtra("jumpType", gotoId);
					intent.putExtra("jumpfrom", 778);
					intent.putExtra("data", bundle);
					getMyActivity().sendBroadcast(intent);
				} else {
					setSelectPostion(titletag);
				}

			}

		});

		scrollview.setOnScreenChangeListener(new ScrollLayout.ZDYOnScreenChangeListener() {

			@Override
			public void OnScreenChange(int currentIndex, int direction, Boolean touched,
					int screenSum) {
				// Screen indices are 0-based and positions 1-based, so screen 1 selects position
				// 2.
				setSelectPostion(currentIndex + 1);
			}
		});
	}

	/**
	 * 跳转到URL网址
	 * 
	 * @param url
	 */
	public void loadUrl(String url) {
		// The URL goes only to the view of the current tab, which is then scrolled into sight.
		if (currentPosition == 1) {
			webviewLeft.loadUrl(url);
			scrollview.snapToScreen(0);
		} else if (currentPosition == 2) {
			webviewRight.loadUrl(url);
			scrollview.snapToScreen(1);
		}
	}

	/**
	 * 修改首页小巧游戏列表的安装提示，可安装，可打开。
	 * 
	 * @param stateCode
	 * @param id
	 */
	private void updateStatus(int stateCode, String id) {
		// 0、可以下载 1、下载中 2、可以安装 3、安装中 4、可以打开
		try {
			String js = "";

			// Maps each state constant to its string code; an unknown code falls back to "0", the
			// same as CAN_DOWN.
			switch (stateCode) {
				case CAN_DOWN:
					js = "appstatus(" + getJsonString(id, "0") + ")";
					break;
				case DOWNING:
					js = "appstatus(" + getJsonString(id, "1") + ")";
					break;
				case CAN_INSTALL:
					js = "appstatus(" + getJsonString(id, "2") + ")";
					break;
				case INSTALLING:
					js = "appstatus(" + getJsonString(id, "3") + ")";
					break;
				case CAN_OPEN:
					js = "appstatus(" + getJsonString(id, "4") + ")";
					break;
				default:
					js = "appstatus(" + getJsonString(id, "0") + ")";
			}

			// If building the JSON fails, the exception is logged and no script runs.
			exeJavaScript(js);

		} catch (Exception e) {
			L(e);
		}

	}

	/**
	 * 生成传给页面的游戏状态JSON
	 * 
	 * @param id
	 * @param stateCode
	 * @return
	 * @throws JSONException
	 */
	private String getJsonString(String id, String stateCode) throws JSONException {
		// For id "123" and code "2" this gives an object like
		// {"soft_num":1,"0":{"app_id":"123","app_status":"2"}}, a one-entry list keyed by index.
		JSONObject obj = new JSONObject();
		obj.put("soft_num", 1);
		JSONObject child = new JSONObject();
		child.put("app_id", id);
		child.put("app_status", stateCode);
		obj.put("0", child);

		return obj.toString();
	}

	/**
	 * 调用js方法
	 * 
	 * @param exeJS
	 */
	private void exeJavaScript(String exeJS) {

		// Runs the script as a javascript: URL in the current tab only, so status updates meant
		// for games on the other tab are not delivered there.
		if (currentPosition == 1) {
			webviewLeft.loadUrl("javascript:" + exeJS);
		} else if (currentPosition == 2) {
			webviewRight.loadUrl("javascript:" + exeJS);
		}
	}

	/**
	 * 跳转到下一页
	 */
	public void nextPage() {

		try {
			// Calls the page's own nextpage() function, the same as tapping its next-page link.
			exeJavaScript("nextpage()"); // 模拟点下一页
		} catch (Exception e) {
			L(e);
		}
	}

	/**
	 * 根据json转换成实体类
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	private News getNewsForJson(String json) throws Exception {
		return JSONAnalysis.getNewsByJson(json); 
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver and stops the polling thread before the base class tears down.
		clear();
		super.onDestroy();
	}

	/**
	 * 注册广播
	 */
	private void registerMyReceiver() {
		sReceiver = new MpkStatusReceiver();
		IntentFilter iFilter = new IntentFilter();
		// Each action is handled by MpkStatusReceiver; mpk_states_downing is sent by clickDownLoad
		// in this same fragment.
		iFilter.addAction("mpk_states_downing");
		iFilter.addAction("mmy_down_state");
		iFilter.addAction("mmy_root_success");
		iFilter.addAction("mmy_update_state");
		iFilter.addAction("DBAdapterChanage");
		getMyActivity().registerReceiver(sReceiver, iFilter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The class name is used as the page name for the analytics agent; onPause ends the same
		// page.
		MobclickAgent.onPageStart(MpkAppFragment.this.getClass().toString()); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(MpkAppFragment.this.getClass().toString()); // 统计页面
	}

	/**
	 * 广播接受者 mpk_states_downing 为点击下载后调用发送者在JavaScriptInterface接口中，id为下载的游戏ID.
	 * mmy_down_state使用程序内的游戏列表下载之后调用。 mmy_root_success Root之后调用。
	 * mmy_update_state;初始化JS调用。
	 */
	private class MpkStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ("mpk_states_downing".equals(action)) {

				String id = intent.getStringExtra("mpk_id").toString();
				updateStatus(DOWNING, id);

			} else if ("mmy_down_state".equals(action)) {

				News bean = (News) intent.getSerializableExtra("bean");
				// Download records in state 1, 5 or 6 are treated as finished, so the game is
				// shown as ready to install.
				if (bean != null && (bean.getState() == 1
						|| bean.getState() == 6
						|| bean.getState() == 5)) {

					String id = bean.getId();
					updateStatus(CAN_INSTALL, id);

				}
			} else if (action.equals("mmy_root_success")) {
				// 成功root之后调用
				String id = intent.getStringExtra("id");
				// After a root install the game is shown as ready to open.
				updateStatus(CAN_OPEN, id);
			} else if (action.equals("DBAdapterChanage")) {
				String type = intent.getStringExtra("type");

				// Only a "delete" change resets the game to downloadable; other change types are
				// ignored.
				if (type.equals("delete")) {
					String news_id = intent.getStringExtra("news_id");
					updateStatus(CAN_DOWN, news_id);
				}

			} else if (action.equals("mmy_update_state")) {
				// Rebuilding the statuses reads the download records, so it runs on a new thread
				// instead of the receiver's thread.
				InitDataStatusThread init = new InitDataStatusThread();
				new Thread(init).start();
			}
		}
	}

	/**
	 * 对js调用java 接口本类
	 */
	public class JavaScriptInterface {

		/**
		 * 初始化URL js会优先调用此函数（先有孩子后有娘）
		 * 
		 * @param name
		 * @param url
		 */
		@JavascriptInterface
		public void initUrl(String name, final String url) {
			// nextUrl is kept for every call, but only the name "tag" loads the URL; the load is
			// posted because interface methods run off the UI thread.
			nextUrl = url;
			if (name.equals("tag")) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						loadUrl(url);
					}
				});
			}
		}

		/**
		 * 点击下载游戏
		 * 
		 * @param json
		 */
		@JavascriptInterface
		public void clickDownLoad(final String json) {

			try {

				final News news = getNewsForJson(json);

			
				// Data type "2" marks the game as coming from this list; the same value is set in
				// openShowActivity and installMpk.
				news.setDataType("2");
				closeWaitDialog();
				
				// An installed game gets CAN_DOWN after 500 ms, but the download below still
				// starts and its DOWNING broadcast follows.
				if (package_api.isInstall(getMyActivity(),news.getPname())) {

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							MpkAppFragment.this.updateStatus(CAN_DOWN, news.getId());
						}
					}, 500);

				}

				// 下载游戏，并告诉页面正在下载。
				CommonUtil.DownServerManager.exeDown(getMyActivity(), news);
				
				
				// Goes through this fragment's own receiver, which turns it into a DOWNING status
				// on the current page.
				final Intent intent = new Intent("mpk_states_downing");
				intent.putExtra("mpk_id", news.getId());
				getMyActivity().sendBroadcast(intent);

			} catch (Exception e) {
				L(e);
				// On any parse or download failure the raw JSON is shown as a toast.
				toast(json);
			}

		}

		/**
		 * 跳转到详情页
		 * 
		 * @param json
		 */
		@JavascriptInterface
		public void openShowActivity(String json) {

			try {
				News news = getNewsForJson(json);
				news.setDataType("2");
				// Uses the state cached by the last status rebuild, or CAN_INSTALL (2) if the game
				// has no entry.
				news.setState(checkState(news.getId()));
				final Intent intent = new Intent(getMyActivity(), ShowAppActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses a ShowAppActivity already in the task and closes
				// any activity above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("news", news);
				startActivity(intent);
			} catch (Exception e) {
				L(e);
				toast(json);
			}

		}

		@JavascriptInterface
		public void finish() {

		}

		@JavascriptInterface
		public void onclickSearch(final String search_key) {
			
			if(search_key.trim()==null||search_key.trim().length()<1){
				return ;
			}
		
			// If the text equals the search hint, a hint message is shown instead of starting a
			// search.
			if(search_key.equals(getResources().getString(R.string.search_hint))){
				toast(getString(R.string.search_show_info2));
			}else{
			// The key is filtered by MatcherUtil before it is sent; jumpType 73 and isMpk true
			// route it to the small-game search.
			String key =MatcherUtil.filterChar(search_key);
			final Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 73);
			intent.putExtra("search_key",key);
			// 标记是小游戏搜索
			intent.putExtra("isMpk", true);
			getMyActivity().sendBroadcast(intent);
			}
		}

		@JavascriptInterface
		public void searchNull() {
			toast(getString(R.string.search_show_info2));
		}

		@JavascriptInterface
		public void myalert(String what) {

		}

		/**
		 * 安装游戏
		 * 
		 * @param json
		 */
		@JavascriptInterface
		public void installMpk(String json) {

			try {
				final News bean = getNewsForJson(json);
				bean.setDataType("2");
				// INSTALLING is posted to the UI thread before the install call, so the page shows
				// it while the install runs.
				handler.post(new Runnable() {

					@Override
					public void run() {
						MpkAppFragment.this.updateStatus(INSTALLING, bean.id);
					}
				});
				// Builds a fresh package API object for this call rather than using package_api.
				PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity())
						.installApkByNews(getMyActivity(), bean);

			} catch (Exception e) {
				L(e);
			}
		}

		/**
		 * 在首页列表打开游戏
		 * 
		 * @param json
		 */
		@JavascriptInterface
		public void openApp(String json) {

			PackageUtilApiEbi api = null;
			try {
				News bean = getNewsForJson(json);
				api = PackageUtilApiEbiFactry.createPackageUtilApi(getMyActivity());
				// Opens the game by its package name; parse or launch errors are only logged.
				api.openAppByPackageName(getMyActivity(),bean.getPname());

			} catch (Exception e) {
				L(e);
			}

		}

		/**
		 * 初始化调用js空函数 改变页面底部刷新按钮
		 * 检查是否安装过游戏的线程实例化,Root安装之后调用此方法修改js的值
		 */
		@JavascriptInterface
		public void updateStatus() {
			// Resets the current tab's refresh button image and sets its tag to "refresh", then
			// rebuilds all statuses in the background.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (currentPosition == 1) {
						webviewLeft.getRefreshButton().setImageResource(
								R.drawable.mini_browser_refresh);
						webviewLeft.getRefreshButton().setTag("refresh");
					} else if (currentPosition == 2) {
						webviewRight.getRefreshButton().setImageResource(
								R.drawable.mini_browser_refresh);
						webviewRight.getRefreshButton().setTag("refresh");
					}
				}
			});

			InitDataStatusThread init = new InitDataStatusThread();
			new Thread(init).start();

		}

		/**
		 * 读取测试数据（测试接口）
		 */
		@JavascriptInterface
		public String getJosnData() {
			// Reads the raw test resource, stores the parsed bean for getJavaBean and returns the
			// raw JSON even when parsing fails.
			InputStream is = getResources().openRawResource(R.raw.test);
			byte[] b = FileUtil.getInstance().read(is);
			String json = new String(b);
			try {
				javaBean = getNewsForJson(json);
				L(javaBean.toString());
			} catch (Exception e) {
				L(e);
			}
			return json;
		}

		@JavascriptInterface
		public void openWaitDialog() {
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});

		}

		@JavascriptInterface
		public void keepKeyboardShow() {
			handler.post(new Runnable() {

				@Override
				public void run() {
					InputMethodManager imm = (InputMethodManager) getMyActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					// Toggles the soft keyboard with no show flags and HIDE_NOT_ALWAYS as the hide
					// flag.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				}
			});
		}

		@JavascriptInterface
		public void closeKeyboardShow() {
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		@JavascriptInterface
		public void closeWaitDialog() {
			handler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
		}

		/**
		 * 返回javaBean实例
		 * 
		 * @return
		 */
		@JavascriptInterface
		public News getJavaBean() {
			// Null until getJosnData has parsed the test data once.
			return javaBean;
		}
	}

	/**
	 * 检查下载列表中的安装状态
	 */
	private class InitDataStatusThread implements Runnable {

		@Override
		public synchronized void run() {
			List<News> list = DownloadRecordsFactry.createDownloadRecordsEbi(getMyActivity())
					.queryAll();
			// A null or empty record list leaves cache_state as it was and sends no updates, even
			// for active downloads.
			if (list != null && list.size() > 0) {
				News bean = null;
				Map<String, Integer> states = new HashMap<String, Integer>();
				for (int i = 0, length = list.size(); i < length; i++) {
					bean = list.get(i);
					// Records in state 1 become CAN_OPEN; state 5 or a download state of 1 becomes
					// CAN_INSTALL; all other records are skipped.
					if (bean.getState() == 1) { // 是否存在已安装的

						states.put(bean.getId(), bean.getState());
						updateStatus(CAN_OPEN, bean.getId());

					} else if(bean.getState() == 5||bean.getDownloadState()==1) { // 是否存在可安装
						states.put(bean.getId(), bean.getState());
						updateStatus(CAN_INSTALL, bean.getId());

					}
				}
				Downloader db;
				// Active downloads are handled after the records, so a game in both ends up stored
				// as 3 and its DOWNING script runs last.
				if (CommonUtil.DownServerManager != null) {
					Downloader[] dbs = CommonUtil.DownServerManager.getDownloaderArray();
					if (dbs != null && dbs.length > 0) {
						for (int i = 0; i < dbs.length; i++) {
							db = dbs[i];
							if (db != null && db.getDownBean() != null) {

								states.put(db.getDownBean().getId(),
										3); // 正在下载
								updateStatus(DOWNING, db.getDownBean().getId());

							}

						}
					}
				}
				// Publishes the new map in one assignment, so checkState sees either the old map
				// or the full new one.
				cache_state = states;

			}
		}

		/**
		 * 改变页面游戏下载状态
		 * 
		 * @param type
		 *            游戏状态
		 * @param id
		 *            游戏ID
		 */
		private void updateStatus(final int type, final String id) {
			// Posts to the main looper because the script has to run on the web view's thread.
			handler.post(new Runnable() {

				@Override
				public void run() {
					MpkAppFragment.this.updateStatus(type, id);
				}
			});

		}

	}

	/**
	 * 检查下载状态
	 * 
	 * @param id
	 * @return
	 */
	private int checkState(String id) {
		// Returns the cached value, which can be any stored state code (for example 3 for an
		// active download), else CAN_INSTALL.
		int state = CAN_INSTALL;
		if (cache_state != null && cache_state.containsKey(id)) {
			return cache_state.get(id);
		}

		return state;
	}

	/**
	 * Keeps the static position, the title highlight and the visible screen in step: position 2
	 * snaps to screen 1.
	 */
	public void setSelectPostion(int pos) {
		currentPosition = pos;

		mpk_titleview.setSeletc(pos);
		scrollview.snapToScreen(pos - 1);
	}

	/**
	 * 定时检查当前显示是否需要加载
	 */
	private final class CheckebViewRunnable implements Runnable {

		/**
		 * True while the loop should run; isRunning reports it and stop() clears it.
		 */
		private boolean looper = true;
		/**
		 * Set just before the thread waits; the touch listener and clear() read it to decide
		 * whether to call notify.
		 */
		private boolean isWait = false;
		/**
		 * Counts 4-second sleeps since the last page request or touch reset.
		 */
		private int sleepSum = 0;

		@Override
		public void run() {

			// Each pass posts one bottom check to the UI thread, then sleeps.
			while (looper) {

				try {

					handler.post(new Runnable() {

						@Override
						public void run() {

							if (currentPosition == 1) {

								// 获取剩余高度
								float remain_height = webviewLeft.getMyContentHeight()
										* webviewLeft.getMyScale()
										- (webviewLeft.getMyHeight() + webviewLeft.getMyScrollY());
								// Under 300 px left and scrolled more than 10 px requests the next
								// page and restarts the idle count; the scrollY test keeps a
								// short, unscrolled page from paging.
								if (remain_height < 300
										&& webviewLeft.getMyScrollY() > 10) {
									nextPage();
									sleepSum = 0;
								}

							} else if (currentPosition == 2) {
								float remain_height = webviewRight.getMyContentHeight()
										* webviewRight.getMyScale()
										- (webviewRight.getMyHeight() + webviewRight.getMyScrollY());
								if (remain_height < 300
										&& webviewRight.getMyScrollY() > 10) {
									nextPage();
									sleepSum = 0;
								}
							}
						}
					});

					// Sleeps 4 s per pass; the sleep count is also changed on the UI thread by the
					// posted check and the touch listener.
					Thread.sleep(1000 * 4);
					sleepSum++;

					// After six passes with no page request or reset, about 24 s, the thread waits
					// until a touch or clear() notifies it.
					if (sleepSum > 5) {
						synchronized (this) {
							isWait = true;
							sleepSum = 0;
							// wait() releases this object's monitor, which the touch listener and
							// clear() must hold to call notify.
							this.wait();
						}

					}

				} catch (Exception e) {

					// Any exception, including an interrupted sleep or wait, is logged and the
					// loop carries on.
					L(e);
				}

			}

			looper = false;
		}

		public boolean isWait() {
			return isWait;
		}

		public void setSleepSum(int sleepSum) {
			this.sleepSum = sleepSum;
		}

		public boolean isRunning() {
			return looper;
		}

		/**
		 * Only clears the flag; the thread ends once it next checks the loop condition.
		 */
		public void stop() {
			this.looper = false;
		}

	}

	/**
	 * 消息传递通道
	 */
	private final class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	}

	/**
	 * 
	 * 鼠标点击事件，是否暂停停止刷新的线程
	 * 
	 */
	private final class MyOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Only the finger-up event acts on the polling thread.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// 鼠标抬起
				if (checkUpdateThread == null || !checkUpdateThread.isRunning()) { // 如果线程未启动
					// A new thread starts when there is none yet or the previous one has stopped.
					checkUpdateThread = new CheckebViewRunnable();
					new Thread(checkUpdateThread).start();
				} else if (checkUpdateThread != null && checkUpdateThread.isRunning()) {
					if (checkUpdateThread.isWait) {
						synchronized (checkUpdateThread) {
							checkUpdateThread.notify(); // 唤醒等待中的线程
						}
					} else {
						checkUpdateThread.setSleepSum(0);// 重新计时
					}
				}
			}
			// Returns false so the web view still handles every touch itself.
			return false;
		}
	}

	/**
	 * 长按事件
	 */
	private final class MyOnLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Returning false leaves the long press to the web view.
			return false;
		}

	}

	/**
	 * 清空缓存操作
	 */
	@Override
	public void clear() {
		try {
			if (sReceiver != null) {
				// Unregisters the receiver registered in initUtil.
				getMyActivity().unregisterReceiver(sReceiver);
			}
			if (cache_state != null) {
				cache_state.clear();
			}
			if (checkUpdateThread != null) {

				// Wakes a waiting thread before setting the stop flag, so it can leave its wait
				// and see the loop end.
				if (checkUpdateThread.isWait) {
					synchronized (checkUpdateThread) {
						checkUpdateThread.notify();
					}
				}
				checkUpdateThread.stop();
			}

		} catch (Exception e) {
			// Any failure during cleanup is logged and the rest of the cleanup is skipped.
			L(e);
		}
	}

	/**
	 * Created in initUtil with APP_ID.
	 */
	private IWXAPI api;
	/**
	 * 微信分享
	 * 
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	/**
	 * WXAppSupportAPI
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	private void finish() {
		((MainFrameActivity) getMyActivity()).top_rl_fragment.setVisibility(View.GONE);
		onDestroyView();
		onDestroy();
		UiStackManager.getInstance().popFromStack();
	}

	

	@Override
	public void onClick(View v) {

		// The back button injects a back key event through the input shell command; an IOException
		// is only printed.
		if ( btn_back != null && v == btn_back) {

			try {
				Runtime.getRuntime().exec("input keyevent 4");
			} catch (IOException e) {

				e.printStackTrace();
			}

		} else if (btn_menu == v) {

			// The menu button opens the popup of page actions anchored under it.
			createDialog(getMyActivity(), btn_menu);

		}

	}

	/**
	 * 创建弹出框
	 * 
	 * @param context
	 * @param anchor
	 *            :旋转中心锚点
	 */
	private void createDialog(Context context, View anchor) {

		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.pw_http_special_operation, null);

		// The popup is offset down by 15% of the anchor's height: a 80 px button gives 12 px.
		double yoff = anchor.getHeight() * 0.15d;

		final PopupWindow dialog = PopupWindowFactory.createPopupWindow(context, layout, anchor, 0,
				(int) yoff);

		// Items are taken by child index in the inflated layout; index 7 is not fetched and
		// indices past 10 are left as they are.
		final View wechat_frend = layout.getChildAt(0);
		final View sina_wb = layout.getChildAt(1);
		final View wechat_frends = layout.getChildAt(2);
		final View qq_wb = layout.getChildAt(3);
		final View share = layout.getChildAt(4);
		final View setting = layout.getChildAt(5);
		final View refresh = layout.getChildAt(6);
		final View back = layout.getChildAt(8);
		final View forward = layout.getChildAt(9);
		final View copy = layout.getChildAt(10);

		// Hides the share, settings, forward and copy items, so of the fetched items only refresh
		// and back stay visible.
		sina_wb.setVisibility(View.GONE);
		qq_wb.setVisibility(View.GONE);
		forward.setVisibility(View.GONE);
		setting.setVisibility(View.GONE);
		copy.setVisibility(View.GONE);
		share.setVisibility(View.GONE);
		wechat_frend.setVisibility(View.GONE);
		wechat_frends.setVisibility(View.GONE);
		
		View.OnClickListener itemListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (wechat_frend == v) {// 微信朋友

					sharewechatFrend();

				} else if (wechat_frends == v) {// 微信朋友圈

					sharewechatFrends();

				} else if (share == v) {// 分享

					sendShare();

				} else if (refresh == v) { // 刷新
					// Refresh and back act on the current tab's web view only.
					if (currentPosition == 1) {
						webviewLeft.refresh();
					} else if (currentPosition == 2) {
						webviewRight.refresh();
					}
				} else if (back == v) {// 返回上一页

					if (currentPosition == 1) {
						if (webviewLeft.canGoBack()) {
							webviewLeft.backward();
						} else {
							toast("这已经是第一页。不能后退了哦~");
						}
					} else if (currentPosition == 2) {
						if (webviewRight.canGoBack()) {
							webviewRight.backward();
						} else {
							toast("这已经是第一页。不能后退了哦~");
						}
					}
				} else if (copy == v) { // 复制网址
					// Copies the start URL of the current tab, not the page it is showing now.
					String http = "";
					if (currentPosition == 1) {
						http = "http://xmlso.market.example/v17/miniapk/";
					} else if (currentPosition == 2) {
						http = "http://xmlso.market.example/v17/miniapk/index.php?type=1";
					}
					ClipboardManager cm;
					cm = (ClipboardManager) getMyActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					// 将文本内容放到系统剪贴板里。
					cm.setText("示例大型游戏" + "  " + http);
					toast("复制成功，您可以粘贴到任何地方了。");
				}

				// The popup closes after any item click, including items not matched above.
				dialog.dismiss();
			}

		};

		wechat_frend.setOnClickListener(itemListener);
		wechat_frends.setOnClickListener(itemListener);
		share.setOnClickListener(itemListener);
		refresh.setOnClickListener(itemListener);
		back.setOnClickListener(itemListener);
		copy.setOnClickListener(itemListener);
	}

	/**
	 * 系统分享
	 * 
	 */
	private void sendShare() {

		// Offers a system chooser for a send intent with the share text and the list address.
		Intent share = new Intent(Intent.ACTION_SEND);
		String imagePath = "";
		Uri imageUri = Uri.parse(imagePath);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, imageUri);
		share.putExtra(Intent.EXTRA_TEXT, "我发现示例大型游戏系列，挺不错。 推荐给你也玩玩。" + "地址是" + "http://xmlso.market.example/v17/miniapk/");
		startActivity(Intent.createChooser(share, "示例分享"));

	}

	/**
	 * 微信朋友分享
	 * 
	 */
	private void sharewechatFrend() {

		// Without the chat app installed only a toast is shown; otherwise SendToWXTask sends the
		// link, title and description with the app icon.
		if (api.isWXAppInstalled()) {
			String url = "http://xmlso.market.example/v17/miniapk/";
			String title = "示例大型游戏系列";
			String decription = "我发现示例大型游戏系列，挺不错。 推荐给你也玩玩。" + "地址是" + "http://xmlso.market.example/v17/miniapk/";
			SendToWXTask t = new SendToWXTask(getMyActivity(), null, R.drawable.icon, url, title,
					decription);
			// The only difference from sharewechatFrends is this flag, false here and true there.
			t.execute(false);
		} else {
			toast(R.string.wx_share_toast_mess);
		}

	}

	/**
	 * 微信朋友圈分享
	 * 
	 */
	private void sharewechatFrends() {

		if (api.isWXAppInstalled()) {
			String url = "http://xmlso.market.example/v17/miniapk/";
			String title = "示例大型游戏系列";
			String decription = "我发现示例大型游戏系列，挺不错。 推荐给你也玩玩。" + "地址是" + "http://xmlso.market.example/v17/miniapk/";
			SendToWXTask t = new SendToWXTask(getMyActivity(), null, R.drawable.icon, url, title,
					decription);
			t.execute(true);
		} else {
			toast(R.string.wx_share_toast_mess);
		}
	}

}
