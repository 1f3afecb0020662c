/*
 * Builds the market home screen as a fragment. onCreate sets up the handlers, the progress dialog
 * and a broadcast receiver, then starts an update check. onCreateView inflates the layout once and
 * reuses it. It wires a scrollable tab strip to eight child fragments, a remote banner, and the
 * logo, QR, download and search controls, which mostly reach the rest of the app by broadcasting
 * "mmy_choose_jump" with a jumpType extra. An Intent handed in through setData is read as a
 * market: URI. It leads either to a keyword search or to a package lookup on a worker thread,
 * which reports progress to the main thread through handlerAppDetail messages.
 */
package com.pelvodex.market.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.pelvodex.http.dao.HttpApi;
import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.AsyncChceckUpdateApi;
import com.pelvodex.market.bussiness.ebi.AsyncRequestListJSONApiEbi;
import com.pelvodex.market.bussiness.ebi.OnCheckUpdateListener;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.ChceckUpdateFactory;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.adapter.TabFragmentAdapter;
import com.pelvodex.market.ui.base.adapter.SpecialViewPagerAdapter;
import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.ui.eggs.utils.EggsLog;
import com.pelvodex.market.ui.qrcode.util.QrCodeManager;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MHandler;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.SettingUtil;
import com.pelvodex.market.ui.util.receiver.CheckUpdateReceiver;
import com.pelvodex.market.ui.util.view.CustomToolbar;
import com.pelvodex.market.ui.util.view.MainFocusItemListView;
import com.pelvodex.market.ui.util.view.MainXBRecommendFragment;
import com.pelvodex.market.ui.util.view.MarketGridView;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.MyFocusSpeciaViewl;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.Constant;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 最新手机专题,应用数据配置
 */
public class MainFocusFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {
	/**
	 * Kept from setData and passed to queryFromBrowser on every onCreateView while non-null.
	 */
	private Intent intent;
	/**
	 * Static so the update-check listener can broadcast through the hosting activity. onDestroy
	 * nulls it only while it still points at this fragment's activity, so a newer instance's value
	 * survives.
	 */
	public static Context context;
	/**
	 * Created in initUtil and used by loadSearchData, which runs later from onCreateView.
	 */
	private AsyncRequestListJSONApiEbi arj_api;

	/**
	 * Only takes effect if called before onCreateView, which is where the stored intent is read.
	 */
	public void setData(Intent intent) {
		this.intent = intent;
	}

	/**
	 * Example: q "pname:com.x" becomes "com.x" through substring(6) and is looked up with type
	 * "search". q "pub:foo" becomes "foo" and goes to clickSearch. A plain q goes to clickSearch
	 * unchanged. A details link uses the id parameter instead. Other schemes and hosts, and a
	 * search with no q, do nothing.
	 */
	public void queryFromBrowser(Intent intent) {

		Uri uri = intent.getData();
		if (uri != null) {
			String schema = uri.getScheme();
			String host = uri.getHost();
			String search_pac = uri.getQueryParameter("q");
			String details_pac = uri.getQueryParameter("id");
			// The data URI is cleared before dispatch, so a later onCreateView with the same
			// intent finds no URI and does not repeat the search or lookup.
			intent.setData(null);
			if (schema.equals("market")) {
				if (host.equals("search")) {
					if (search_pac != null) {
						boolean bl = search_pac.startsWith("pname:");
						if (bl) {
							// 通过包名查找app详细。
							search_pac = search_pac.substring(6);
							searchForPackageName(search_pac, "search");
							return;
						}
						// 关键字查询
						search_pac = (search_pac.startsWith("pub:")) ? search_pac
								.substring(4) : search_pac;
								clickSearch(search_pac);
					}
				} else if (host.equals("details")) {
					searchForPackageName(details_pac, "details");
				}
			}
		}
	}

	/**
	 * The order matters. initUtil creates settingUtil and the handlers that the later calls use,
	 * and the receiver is registered before checkUpdate can broadcast. The update listener reads
	 * context only when it fires and skips its broadcast while context is null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		initUtil();
		initBaseData();
		initReceiver();
		settingUtil.checkWifiDown(getMyActivity());
		checkUpdate();
		context = this.getMyActivity();

		super.onCreate(savedInstanceState);
	}

	private ViewPager mScrollViewPager;//与TabLayout联动的ViewPager
	private TabLayout mTabs;
	private String api_level;
	private CollapsingToolbarLayout mCollapsingToolbarLayout;
	private RelativeLayout mRl_gallery;
	private NestedScrollView mNestedScrollView;
	private AppBarLayout mAppBarLayout;
	private FrameLayout mSearchBar;
	private SpecialViewPagerAdapter mSpecial_adapter;//幻灯片适配器
	private CustomToolbar customToolbar;

	private EditText mEdtSearch;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The root view is inflated and wired only once per fragment instance. When the view is
		// recreated, the cached view is detached from its old parent instead, and
		// removeAllViewsInLayout drops every child of that parent, not only this view.
		if (contextView == null) {
			contextView = inflater.inflate(R.layout.center_frame, container, false);
			mRl_gallery = (RelativeLayout) contextView.findViewById(R.id.rl_gallery_index);
			mCollapsingToolbarLayout = (CollapsingToolbarLayout) contextView.findViewById(R.id.coollapsing_toolbar_layout);
			mTabs = (TabLayout) contextView.findViewById(R.id.tabs);
			mScrollViewPager = (ViewPager) contextView.findViewById(R.id.scroll_viewPager);
			mAppBarLayout = (AppBarLayout) contextView.findViewById(R.id.appbarlayout);
			// Goes through the local findViewById, which searches contextView, so it only works
			// after the inflate above.
			customToolbar= (CustomToolbar) findViewById(R.id.toolbar);
			mEdtSearch = (EditText) contextView.findViewById(R.id.edt_search);
			// The order matters. initView sets center_frame and the prompt views that setListener
			// and removePromptView use, and the search views it finds are what initData's
			// searchAction attaches listeners to.
			initView(inflater);
			initData();
			initTabs();
			initBanner();
			setListener();
			removePromptView();
		} else {
			ViewParent p = contextView.getParent();
			if (p != null) {
				ViewGroup group = (ViewGroup) p;
				group.removeAllViewsInLayout();
			}
		}

		// Runs on fresh and reused views alike. Because queryFromBrowser clears the URI, a link is
		// acted on only once.
		if (null != intent) {
			queryFromBrowser(intent);
		}
		return contextView;
	}
	private MyFocusSpeciaViewl mFocusSpeciaViewl;
	private void initBanner() {
		String url = "http://xml.market.example/v20/indexfocus_newimgs.php";
        // The banner view fills mRl_gallery, and clear() later releases it through
        // mFocusSpeciaViewl.clear().
        mFocusSpeciaViewl = new MyFocusSpeciaViewl(getMyActivity(), mRl_gallery);
        //传递url
        mFocusSpeciaViewl.loadSpecialData(url);

		// verticalOffset is 0 when the bar is fully expanded and grows more negative as it
		// collapses. From -1 to -199 a translucent scrim and dark tabs are set on every call; from
		// -200 to -299 a second scrim is set; at -300 or below a solid colour is used. An offset
		// of exactly 0 changes nothing.
		mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
			@Override
			public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
				LogUtil.d("MainFocusFragment.onOffsetChanged      :" + verticalOffset);
				if (verticalOffset > -200 && verticalOffset < 0) {
					Drawable scrim = getActivity().getResources().getDrawable(R.drawable.bantouming);
					mCollapsingToolbarLayout.setContentScrim(scrim);
					mTabs.setBackgroundColor(getResources().getColor(R.color.text_black_sort));
					mTabs.setTabTextColors(getResources().getColor(R.color.tab_normal_text), getResources().getColor(R.color.show_app_comment_edit_focus));
				} else if (verticalOffset <= -200 && verticalOffset > -300) {
					// Throttled through mLastClickTime. For example, after a change at t=0, an
					// offset of -320 arriving at t=400 ms is ignored until 1000 ms have passed
					// since the last change.
					if ((System.currentTimeMillis() - mLastClickTime) >= TIME_INTERVAL) {
						Drawable scrim = getActivity().getResources().getDrawable(R.drawable.bantouming1);
						mCollapsingToolbarLayout.setContentScrim(scrim);
						mLastClickTime = System.currentTimeMillis();
					}
				} else if (verticalOffset <= -300) {
					if ((System.currentTimeMillis() - mLastClickTime) >= TIME_INTERVAL) {
						mCollapsingToolbarLayout.setContentScrimColor(getResources().getColor(R.color.textviewcolor1));
						mTabs.setBackgroundColor(getResources().getColor(R.color.textviewcolor1));
						mTabs.setTabTextColors(getResources().getColor(R.color.text_black_sort), getResources().getColor(R.color.show_app_comment_edit_focus));
						mLastClickTime = System.currentTimeMillis();
					}
				}
			}
		});
	}
	/**
	 * Shared by both throttled branches, so a colour change in one branch also delays the other.
	 */
	public static final int TIME_INTERVAL = 1000; // 标题栏颜色切换的最小间隔(毫秒)
	private long mLastClickTime;

	/**
	 * Titles and fragments are matched by index; for example, the fourth title "人气集合" shows
	 * MainFeaturedCollectionFragment(5). A new tab needs an entry in both lists at the same
	 * position.
	 */
	private void initTabs() {
		List<String> titles = new ArrayList<>();
		titles.add("精选");
		titles.add("最近很火");
		titles.add("小编推荐");
		titles.add("人气集合");
		titles.add("热门应用");
		titles.add("精品手游");
		titles.add("装机必备");
		titles.add("精选专题");
		//设置TabLayout为可滚动模式
		mTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
		for (int i = 0; i < titles.size(); i++) {
			mTabs.addTab(mTabs.newTab().setText(titles.get(i)));
		}

		List<Fragment>  fragmentList=new ArrayList<>();
		fragmentList.add(new FeaturedFragment());
		fragmentList.add(new MainRecentlyHotFragment());
		fragmentList.add(new MainXBRecommendFragment());
		fragmentList.add(new MainFeaturedCollectionFragment(5));
		fragmentList.add(new MainADWangKaFragment());
		fragmentList.add(new MainHandSwimFragment());
		fragmentList.add(new MainNecessaryFragment());
		fragmentList.add(new MainSpecialFragment());
		// The child fragment manager makes the pages belong to this fragment rather than to the
		// activity.
		TabFragmentAdapter adapter=new TabFragmentAdapter(getChildFragmentManager(),fragmentList,titles);
		mScrollViewPager.setAdapter(adapter);
		mTabs.setupWithViewPager(mScrollViewPager);
		mTabs.setTabsFromPagerAdapter(adapter);
	}

	/**
	 * The network call runs on a new thread, and all UI work goes back through handlerAppDetail on
	 * the main looper. The sequence is: show the dialog; fetch; on status 1 take the first parsed
	 * app; on any other status send MARKET_NONENTITY; on any exception send MARKET_ERROR.
	 * MARKET_DISMISS_DIALOG follows in every case because it comes after the try/catch.
	 */
	private void searchForPackageName(final String pac, final String type) {
		Runnable runnable = new Runnable() {
			@Override

			public void run() {
				try {
					sendMessage(handlerAppDetail, MARKET_SHOW_DIALOG);
					HttpApi api = HttpApiFactory.getHttpApi(HttpApi.HTTP_CONNECT_GET);

					String URL = "http://xmlso.market.example/v18/protocol.php?packagename=";
					Log.e("查找", "      网址    " + URL + pac);
					byte[] b_data = api.getUrlContentByte(URL + pac);
					// The response bytes are decoded with the platform default charset.
					String data = new String(b_data);
					JSONObject object = new JSONObject(data);
					int status = object.getInt("status");
					if (status == 1) {
						String appsJson = object.getString("data");
						List<News> news = (List<News>) JSONAnalysis.getAnalysisData(appsJson.getBytes(), JSONAnalysis.PACKAGE_NAME_SEARCH);
						// Only the first result is used. An empty list throws here, and the catch
						// reports it as MARKET_ERROR.
						News app = news.get(0);
						// "details" opens the app page directly, while "search" hands the app to
						// the host through a jump-type 107 broadcast.
						if (type.equals("details")) {
							startShowNewsActivity(app);
						} else if (type.equals("search")) {
							Intent intent = new Intent("mmy_choose_jump");
							intent.putExtra("jumpType", 107);
							intent.putExtra("list", app);
							getMyActivity().sendBroadcast(intent);
						}
					} else {
						sendMessage(handlerAppDetail, MARKET_NONENTITY);
					}
				} catch (Exception e) {
					sendMessage(handlerAppDetail, MARKET_ERROR);
				}
				sendMessage(handlerAppDetail, MARKET_DISMISS_DIALOG);
			}

		};

		new Thread(runnable).start();
	}

	private void startShowNewsActivity(News news) {
		Intent intent = new Intent();
		intent.setClass(getMyActivity(), ShowAppActivity.class);
		// If ShowAppActivity is already in the task, the activities above it are finished so that
		// instance comes to the top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("news", news);
		getMyActivity().startActivity(intent);
	}

	/**
	 * url, savePath and type are index-aligned; for example, index 1 pairs the rank list with
	 * CACHE_XML_APP_HOT and type 3. albumType and albumTitle form a second aligned pair. clear()
	 * nulls all of them.
	 */
	private void initBaseData() {
		albumUrl = new String[] {
				"http://xml.market.example/v18/special/list.php?type=p&page=",
				"http://xml.market.example/v18/special/list.php?type=p&order=specview&page=",
				"http://xml.market.example/v18/special/list.php?type=s&page=",
				"http://xml.market.example/v18/special/list.php?type=s&order=specview&page=", };

		albumType = new int[] { 6, 7 };
		albumTitle = new String[] { "详细", "平铺" };
		url = new String[] { "http://xml.market.example/v18/necessary.php",
							 "http://xml.market.example/v19/list.php?listtype=rank&page=",
							 "http://xml.market.example/v18/special/list.php?type=p&page=",
				"http://xml.market.example/v18/category.php" };
		savePath = new String[] { Constant.CACHE_XML_NECCSERY, //装机必备
								  Constant.CACHE_XML_APP_HOT, Constant.CACHE_XML_ALBUM,
								  Constant.CACHE_XML_APP_SORT };
		type = new int[] { 5, 3, 6, 4 };
	}

	/**
	 * Nulling prompt_layout makes repeated calls do nothing. isNeepOpen starts false, so the
	 * overlay added in initPromptView is removed at the end of the first onCreateView.
	 */
	private void removePromptView() {
		if (!this.isNeepOpen) {
			if (this.prompt_layout != null) {
				this.center_frame.removeView(this.prompt_layout);
				this.prompt_layout = null;
			}
		}
	}

	/**
	 * When the check returns a non-empty list, a notification is posted through
	 * CheckUpdateReceiver and "mmy_app_list_update" is broadcast with tag 0 and the list size. An
	 * empty or null list and errors do nothing. The second call starts the market's own update
	 * check.
	 */
	private void checkUpdate() {
		
		AsyncChceckUpdateApi api = ChceckUpdateFactory
				.createAsyncChceckUpdateApi();
		api.exeCheckAllUpdate(getMyActivity(), 1,
				new OnCheckUpdateListener() {
					@Override
					public void onEnd(List<MyAppInfo> list, boolean isFromCache) {
						if (list != null && list.size() > 0) {
							sendNotify(getMyActivity(), list, 1);
							Intent intent = new Intent(
									"mmy_app_list_update");
							intent.putExtra("tag", 0);
							intent.putExtra("appNum", list.size());
							if (MainFocusFragment.context != null) {
								MainFocusFragment.context.sendBroadcast(intent);
							}
						}
					}
					
					private void sendNotify(Context context , List<MyAppInfo> list ,int type){
						CheckUpdateReceiver.sendNotify(context, list, type);
					}

					@Override
					public void onError(Throwable e) {
					}
				});
		api.exeCheckMarketUpdateService(getMyActivity(), 1);
		
	}

	private void initUtil() {
		handler = new MyHandler();
		app_dialog = MyDialogFactory.createProgressDialog(getMyActivity(),
				R.string.pelvodex_golden_eggs_down_11);

		// Bound to the main looper so that messages sent from the lookup thread are handled on the
		// UI thread.
		handlerAppDetail = new MyHandler1(getMyActivity().getMainLooper());
		settingUtil = SettingUtil.getInstance();
		arj_api = HttpApiFactry.createAsyncRequestListJSONApiEbi(1);
		specialViewMap = new HashMap<String, View>();
	}

	private void initView(LayoutInflater inflater) {
		// center_frame must be found first, because initPromptView inflates the overlay into it.
		initTopBanner(); // 主视图容器
		initPromptView(); // 广告提示
		initSearchViews();// 初始化搜索相关view
		initRecommendView(); // 首次打开程序的xb推荐
	}

	private ImageView mTitleLogoTest;//标题图标
	private ImageView mImgQrErweima;//扫描二维码
	private ImageView mImgXiazaiTest;//下载管理列表

	private void initSearchViews(){

		mTitleLogoTest = (ImageView) findViewById(R.id.title_logo_test);
		mEdtSearch = (EditText) findViewById(R.id.edt_search);
		mImgQrErweima = (ImageView) findViewById(R.id.img_qr_erweima);
		mImgXiazaiTest = (ImageView) findViewById(R.id.img_xiazai_test);
	}
	/**
	 * 首次打开程序的小编推荐
	 */
	private void initRecommendView(){
		// Opens RecommendActivity on every view creation while "firstEnter" is true or not yet
		// stored. It uses the static context, which onCreate sets before this runs.
		boolean firstEnter = MMYSharedPreferences.getMMYSharedPreferences(getActivity()).getBoolean("firstEnter", true);
		if(firstEnter){
			Intent recommendIntent = new Intent(context,RecommendActivity.class);
			getActivity().startActivity(recommendIntent);
		}

	}


	/**
	 * 全选
	 * @param view
	 */
	public void selectAll(View view) {
		Toast.makeText(context, "点击全选" , Toast.LENGTH_SHORT).show();
	}



	/**
	 * Searches only inside the cached root, so it is usable only after onCreateView has inflated
	 * contextView.
	 */
	private View findViewById(int id) {
		return contextView.findViewById(id);
	}

	private View prompt_layout;
	private ImageView prompt;

	private void initPromptView() {
		LayoutInflater.from(getMyActivity()).inflate(
				R.layout.prompt_layout, this.center_frame);
		this.prompt_layout = (findViewById(R.id.rl_prompt_layout));
		this.prompt = ((ImageView) findViewById(R.id.iv_prompt));
		// The image height is half of CommonUtil.nowHeigth and the width keeps a 348:460 ratio.
		// For example, 1280 gives h=640 and w=348*640/460=484 with integer division. When
		// nowHeigth is 0, the layout's own sizes stay.
		if (CommonUtil.nowHeigth != 0) {
			int h = (int) (0.5 * CommonUtil.nowHeigth);
			int w = 348 * h / 460;
			this.prompt.getLayoutParams().width = w;
			this.prompt.getLayoutParams().height = h;
		}
	}

	private void initTopBanner() {
		this.center_frame = ((RelativeLayout) findViewById(R.id.center_frame));
	}

	private void setListener() {
		prompt_layout.setOnClickListener(this);
		prompt.setOnClickListener(this);
		// Touching the overlay clears isNeepOpen and removes it. Returning false lets the click
		// listener still receive the event.
		prompt_layout
				.setOnTouchListener(new android.view.View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						MainFocusFragment.this.isNeepOpen = false;
						removePromptView();
						return false;
					}
				});
	}
	/**
	 * When no view has focus, getCurrentFocus returns null, and the resulting exception is
	 * swallowed, so the call does nothing.
	 */
	private void hideSearcherMask() {
		try {
			InputMethodManager imm = (InputMethodManager) getMyActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getMyActivity().getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
		}
	}

	private void initData() {
		loadData();
	}

	private void loadData() {
		loadSearchData();
		loadListView();
		searchAction();
	}

	/**
	 * The logo and QR handlers cast the static MainFrameActivity.context, so that activity must
	 * have set it before a tap.
	 */
	private void searchAction() {
		// 监听输入框
		mTitleLogoTest.setOnClickListener(new View.OnClickListener() {//左上角小图标点击事件
			@Override
			public void onClick(View view) {
				((MainFrameActivity) MainFrameActivity.context).getSlidingMenu()
						.toggle();
			}
		});
		mImgQrErweima.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				QrCodeManager.getInstance().open((Activity) MainFrameActivity.context);
			}
		});
		mImgXiazaiTest.setOnClickListener(new View.OnClickListener() {//下载管理
			@Override
			public void onClick(View view) {

				Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", 106);
				intent.putExtra("choose", "downlaod");
				getActivity().sendBroadcast(intent);
			}
		});

		mEdtSearch.setHint(Constant.DEFAULT_WORD);//设置默认搜索的字眼
		// The box is used only as a launcher. Both a click and gaining focus broadcast jump type
		// 105 with fromActionBar true, so the host opens the real search screen.
		mEdtSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent("mmy_choose_jump");
				intent.putExtra("jumpType", 105);

				intent.putExtra("fromActionBar", true);
				getContext().sendBroadcast(intent);

			}
		});
		mEdtSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					Intent intent = new Intent("mmy_choose_jump");
					intent.putExtra("jumpType", 105);
					intent.putExtra("fromActionBar", true);
					getContext().sendBroadcast(intent);
				}
			}
		});
	}

	private void loadSearchData() {
		String keywordUrl = "http://xml.market.example/v18/search/keyword.php";
		// The keyword list is fetched into the search-word cache. The listener only calls super,
		// so nothing here uses the result.
		arj_api.request(keywordUrl, Constant.CACHE_XML_SEARCH_WORD, 23,
				1440, new RequestHttpListenerAdapter() {
					@Override
					public <T> void onRequestEnd(T t) {
						super.onRequestEnd(t);
					}
				});
	}

	@Override
	public void onDestroy() {
		// clear() runs before super.onDestroy while getMyActivity is still usable to unregister
		// the receiver.
		clear();
		if (context == getMyActivity()) {
			context = null;
		}
		super.onDestroy();
	}

	@Override
	public void clear() {
		url = null;
		savePath = null;
		type = null;
		albumUrl = null;
		albumType = null;
		albumTitle = null;

		// The null check and reset make a second clear() skip unregistering, which would otherwise
		// be a second unregister of the same receiver.
		if (receiver != null) {
			getMyActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		// 清除幻灯片内存
		if (mFocusSpeciaViewl != null) {
			mFocusSpeciaViewl.clear();
			mFocusSpeciaViewl = null;
		}

	}


	/**
	 * Example: " abc " is trimmed to "abc". If EggAccountFilter.checkSearch accepts it, it is
	 * broadcast as jump type 73; otherwise a toast shows. A blank "  " shows the empty toast and
	 * matches no later branch, because its trimmed length is 0. The hint text counts as empty, and
	 * "mmytest" or "egglog" open DownLogActivity, the latter also setting EggsLog.flag.
	 */
	private void clickSearch(String search_key) {
		EggAccountFilter instance = EggAccountFilter.getInstance();

		if (search_key == null || search_key.trim().length() == 0) {
			toast(getString(R.string.search_show_info2));
		} else {
			search_key = search_key.trim();
		}

		if (search_key != null
				&& search_key.equals(getResources().getString(R.string.search_hint))) {
			toast(getString(R.string.search_show_info2));
		} else if (search_key != null && search_key.equals("mmytest")) {
			Intent intent = new Intent(getMyActivity(), DownLogActivity.class);
			intent.putExtra("isLog", false);
			startActivity(intent);

		} else if (search_key != null && search_key.equals("egglog")) {
			EggsLog.flag = true;
			Intent intent = new Intent(getMyActivity(), DownLogActivity.class);
			intent.putExtra("isLog", true);
			startActivity(intent);
		}else if (search_key != null && search_key.trim().length() > 0
				&& !instance.checkSearch(search_key)) {
			toast(getString(R.string.search_show_info));
		} else if (search_key != null && search_key.trim().length() > 0
				&& instance.checkSearch(search_key)) {
			Intent intent = new Intent("mmy_choose_jump");
			intent.putExtra("jumpType", 73);
			intent.putExtra("search_key", search_key);
			getMyActivity().sendBroadcast(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click. A click on the overlay or its image also detaches
		// it from center_frame.
		hideSearcherMask();
			if ((this.prompt_layout == v) || (this.prompt == v)) {
				center_frame.removeView(this.prompt_layout);
			}
	}

	private void initReceiver() {
		receiver = new MyBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mmy_choose_jump");
		filter.addAction("exit_pelvodex_market");
		filter.addAction("mmy_app_list_update");
		filter.addAction("mmy_prompt_egg");
		filter.addAction("mmy_click_menu");
		// Because a permission is required, only senders holding that permission reach this
		// receiver. clear() unregisters it.
		getMyActivity().registerReceiver(receiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private void loadListView() {
	}

	/**
	 * Registered for five actions but reacts only to three; "exit_pelvodex_market" and
	 * "mmy_app_list_update" fall through.
	 */
	private final class MyBroadcastReceiver extends BroadcastReceiver {
		private int appNum = 0;
		private int downNum = 0;

		@Override
		public void onReceive(Context context, Intent intent) {
			final String aCTION = intent.getAction();
			if (aCTION.equals("mmy_choose_jump")) {
				int jumpType = intent.getIntExtra("jumpType", -1);
				switch (jumpType) {

					case 70:
						break;
					default:
						MainFocusFragment.this.handler
								.postDelayed(new Runnable() {
									@Override
									public void run() {
									}
								}, 500L);
						break;
				}
			} else if (aCTION.equals("mmy_prompt_egg")) {
				if (MainFocusFragment.this.gridview != null) {
					intent.getBooleanExtra("isChange", false);
				}
			} else if (aCTION.equals("mmy_click_menu")) {
				// Opening the menu dismisses the prompt overlay in the same way a touch on it
				// does.
				MainFocusFragment.this.isNeepOpen = false;
				removePromptView();
			}

		}
	}

	private MyBroadcastReceiver receiver = null;
	private MyHandler handler = null;

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

		}
	}

	private SettingUtil settingUtil = null;
	private ViewGroup center_frame = null;
	/**
	 * While false, removePromptView is allowed to remove the overlay. The overlay's touch listener
	 * and the menu broadcast set it to false.
	 */
	private boolean isNeepOpen = false;
	private View center_frame_top = null;
	private MarketGridView gridview = null;
	private MyFocusSpeciaViewl speciaViewl = null;
	private MainFocusItemListView listview = null;
	/**
	 * [界面数据]
	 */
	public String[] url = null;
	/**
	 * [界面保存路径]
	 */
	public String[] savePath = null;
	/**
	 * [界面类型]
	 */
	public int[] type = null;
	private String[] albumUrl = null;
	private int[] albumType = null;
	private String[] albumTitle = null;
	private int detailOrSimple = 0;
	private final int HD_TYPE_SPECIAL = 1;

	private Map<String, View> specialViewMap = null;

	private MyHandler1 handlerAppDetail = null;

	/**
	 * These codes are matched against msg.arg1 in MyHandler1.handleMessage.
	 */
	private final int MARKET_SHOW_DIALOG = 1;

	private final int MARKET_NONENTITY = 2;

	private final int MARKET_ERROR = 3;

	private final int MARKET_DISMISS_DIALOG = 4;

	private ProgressDialog app_dialog = null;

	private String model;
	private String ximei;
	private String macAddress;

	private View contextView = null; // 主视图


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	/**
	 * [数据返回异常处理接口]
	 */
	private class MyHandler1 extends MHandler {
		public MyHandler1(Looper looper) {
			super(looper);
			// Creates a new progress dialog and assigns it to app_dialog, replacing the one made
			// just before in initUtil.
			app_dialog = MyDialogFactory.createProgressDialog(
					getMyActivity(), R.string.pelvodex_golden_eggs_down_11);
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on the main looper. Codes 1 to 4 drive the dialog, the not-found prompt and the
			// error toast, and any other code goes to MHandler.
			switch (msg.arg1) {
				case MARKET_SHOW_DIALOG:
					app_dialog.show();
					break;

				case MARKET_NONENTITY:
					createLoadLocaldialog();
					break;

				case MARKET_ERROR:
					toast(R.string.pelvodex_connection_error);
					break;

				case MARKET_DISMISS_DIALOG:
					app_dialog.dismiss();
					break;
				default:
					super.handleMessage(msg);
			}
		}

		/**
		 * Shown when the package lookup returns a status other than 1. The checkbox is hidden.
		 * Both buttons dismiss the dialog, and the feedback button then opens the feedback screen.
		 */
		private void createLoadLocaldialog() {
			final MyDialogContentView view = new MyDialogContentView(
					getMyActivity());
			view.setTitle("未找到对应应用");
			LinearLayout linear = (LinearLayout) LayoutInflater.from(getMyActivity()).inflate(
					R.layout.download_size_dialog, null);
			TextView show_message = (TextView) linear.findViewById(R.id.show_message);
			show_message.setText("该应用可能我们暂未收录，如果您需要此软件，请反馈该软件名字等信息告诉我们。我们将尽快收录 ：） ");
			CheckBox not_prompt = (CheckBox) linear.findViewById(R.id.not_prompt);
			not_prompt.setText("下次不再提示");
			not_prompt.setVisibility(View.GONE);
			not_prompt.setChecked(true);
			view.addView(linear);
			final Dialog dialog = MyDialogFactory.createMyAlertDialog(getMyActivity(),
					view);
			view.setButton_1("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			view.setButton_3("反馈", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					FeedbackAPI.openFeedbackActivity();
				}
			});
			dialog.show();
		}
	}

	// 添加快捷方式
	public void addShortcut(int shortcut_name, String activityNameStr,
							int type) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式的名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(shortcut_name));
		shortcut.putExtra("duplicate", false);
		// 不允许重复创建

		// 注意: ComponentName的第二个参数必须是完整的类名（包名.类名），否则无法引动目标Activity
		Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// The class name is the package name with activityNameStr appended directly, so
		// activityNameStr must start with "." and give the rest of the full class name.
		ComponentName comp = new ComponentName(getMyActivity()
				.getPackageName(), getMyActivity().getPackageName()
				+ activityNameStr);
		//添加Activity信息
		shortcutIntent.setComponent(comp);
		//配置快捷方式的启动对象
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		// shortcut_name is a string resource id, so it is resolved here through getString just as
		// for EXTRA_SHORTCUT_NAME.
		shortcut.putExtra("appName", getString(shortcut_name));
		// 利用Intent传递信息给系统的Launcher的BroadcastReceiver
		getMyActivity().sendBroadcast(shortcut);

	}
}
