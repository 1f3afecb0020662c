/*
 * Runs the golden-egg exchange screen, which has two tabs that share one ListView: a paged prize
 * list and a paged exchange-record list, both fetched over HTTP through EggRequestFactory. Each
 * tab keeps its own adapter, page counter, total-page count and loading flag, and currentTab
 * decides which tab may use incoming results. List data arrives through onPrizeListLoaded and
 * onBuyListLoaded, and status codes arrive through the send* methods. Both routes end up on
 * ExchangeHandler on the main looper, so every view change runs on the UI thread. onCreate must
 * set up the handler, the views and the listeners, in that order, before either tab is shown.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.exchange.EggExchangeAdapter;
import com.pelvodex.market.ui.eggs.exchange.ExchangeLogAdapter;
import com.pelvodex.market.ui.eggs.exchange.GoldenEggBean;
import com.pelvodex.market.ui.eggs.exchange.ExchangeRecord;
import com.pelvodex.market.ui.util.view.HeaderView;
import com.pelvodex.market.ui.util.view.Loading;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.SquareLabelViewLayout;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.GoldenEggText;
import com.pelvodex.market.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <li>金蛋兑换区的入口Activity类</li>
 * <li>1. 显示兑换列表和兑换记录</li>
 * <li>2. 初始进入的默认兑换列表页</li>
 * <li>3. 当Intent中isShowLog为true时，初始进入兑换记录列表页</li>
 * <li>4. 滑动到列表底部时，自动刷新下一页</li>
 * <li>5. 处理各种失败或者成功的逻辑</li>
 * 
 */
public class EggExchagePriceActivity extends BaseActivity implements AbsListView.OnScrollListener,
		SquareLabelViewLayout.OnClickListener {

	/**
	 * Read from the "isShowLog" Intent extra in onCreate; when true, the screen opens on the
	 * record tab instead of the prize tab.
	 */
	public static boolean isShowLog = false;
	/**
	 * When true, loadBuyPage skips its loading and page-limit checks, restarts at page 1 and
	 * discards the record adapter.
	 */
	public static boolean forceReload = false;
	public static String oldPassword = null;
	private ClickHandler clickListener = null;
	private HeaderView topBar = null;
	private Button backButton = null;
	private ImageView userLogoView = null;
	private SquareLabelViewLayout tabLayout = null;
	/**
	 * Bound to the main looper, so messages sent from request callbacks are handled on the UI
	 * thread.
	 */
	ExchangeHandler handler = null;
	ListView listView = null;

	/**
	 * 0 is the prize tab and 1 is the record tab; loaders and the handler compare against it to
	 * drop results that belong to the tab the user has left.
	 */
	int currentTab = 0;

	// internal receiver who's task is to reset the top view.
	private ResetTopReceiver resetReceiver = null;
	EggExchangeAdapter prizeAdapter = null;
	/**
	 * A value of 0 means the total is not known yet, and loadPrizePage then places no page limit;
	 * once the first page arrives, it is parsed from the first item's end-time field.
	 */
	private int prizeTotalPages = 0;
	int prizeCurrentPage = 1;
	/**
	 * Updated in onScrollStateChanged. A tab loads more rows when its adapter count minus this
	 * value is under 5; for example, 20 rows with row 16 first visible gives 4, which triggers the
	 * next page.
	 */
	private int firstVisibleRow = 0;
	/**
	 * Set by requestPage before the request goes out; while true, both loadPrizePage and the
	 * scroll trigger send no further prize requests.
	 */
	boolean prizeLoading = false;

	ExchangeLogAdapter buyAdapter = null;
	private TextView emptyLogText = null;
	private int buyTotalPages = 0;
	int buyCurrentPage = 1;
	boolean buyLoading = false;
	private RelativeLayout errorLayout = null;

	private TextView errorText;
	private ImageView errorImage;
	Loading loadingView = null;

	private void initComponents() {
		clickListener = new ClickHandler();
		handler = new ExchangeHandler(getMainLooper());

		IntentFilter filter = new IntentFilter();
		filter.addAction("reset_exchange_top_view");
		resetReceiver = new ResetTopReceiver();
		// The receiver only takes broadcasts from senders that hold this permission; it is
		// unregistered in onDestroy.
		registerReceiver(resetReceiver, filter, "com.pelvodex.market.ui.permission.APP_BROADCAST", null);
	}

	private class ResetTopReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Rebuilds the title from the current UserInfo so that the shown balance follows
			// changes made elsewhere.
			if ("reset_exchange_top_view".equals(intent.getAction())) {
				UserInfo userInfo = UserInfo.getInstance(EggExchagePriceActivity.this);
				topBar.setTitle(GoldenEggText.getBalanceText(userInfo));
			}
		}

	}

	final class ExchangeHandler extends Handler {

		/**
		 * Shared by both tabs and reset to 0 only after the retry limit is reached.
		 */
		private int retryCount = 0;

		public ExchangeHandler(Looper looper) {
			super(looper);
		}

		/**
		 * 请求错误时候的状态值
		 */
		private static final int STATE_ERROR = 2;

		/**
		 * 重试状态值
		 */
		private static final int STATE_RETRY = 3;

		/**
		 * 业务逻辑错误的状态值
		 */
		private static final int STATE_WARING = 4;

		@Override
		public void handleMessage(Message msg) {
			// The status code travels in arg1; what holds the tab index for retry messages.
			switch (msg.arg1) {
			case STATE_ERROR:
				loadingView.setVisibility(View.GONE);
				break;
			case STATE_RETRY:
				// A retry counts only if its tab is still current, so switching tabs drops retries
				// that belong to the other list.
				if (currentTab == msg.what) {
					// Counts 0 to 4 relaunch the tab, which gives five extra attempts; the next
					// retry message finds 5 and takes the error path instead.
					if (retryCount < 5) {
						retryCount++;
						if (currentTab == 0) {
							showPrizeTab();
						} else {
							showBuyTab();
						}
					} else if (retryCount >= 5) {
						FileLogger.info("EggExchangePriceActivity", "我日 " + retryCount);
						// Checks the current tab's page counter. Once a later page has been
						// reached, the existing list stays and only the toast appears.
						if ((currentTab == 0 ? prizeCurrentPage : buyCurrentPage) == 1) {
							showErrorView();
						}
						loadingView.setVisibility(View.GONE);
						retryCount = 0;
						ToastUtil.showShortToast(EggExchagePriceActivity.this, R.string.pelvodex_connection_error);
					}
				}
				break;
			case STATE_WARING:
				String messageCode = (String) msg.obj;
				// A business warning on the record tab is shown as the empty-log text rather than
				// as an error view.
				if (currentTab == 1) {
					emptyLogText.setVisibility(View.VISIBLE);
				}
				loadingView.setVisibility(View.GONE);
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	}

	private class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			showLoading();
			emptyLogText.setVisibility(View.GONE);
			// The back button and the logo both close the screen; tapping the error image re-shows
			// the current tab, which hides the error view and reloads it.
			if (backButton == v) {
				finish();
			} else if (userLogoView == v) {
				finish();
			} else if (errorImage == v) {
				if (currentTab == 0) {
					showPrizeTab();
				} else if (currentTab == 1) {
					showBuyTab();
				}
			}
		}
	}

	/**
	 * what is left at the obtainMessage default of 0, so a STATE_RETRY sent this way matches only
	 * the prize tab.
	 */
	void sendStatusMessage(int statusCode, int arg2) {
		Message msg = handler.obtainMessage();
		msg.arg1 = statusCode;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	void sendDataMessage(int statusCode, Object result) {
		Message msg = handler.obtainMessage();
		msg.arg1 = statusCode;
		msg.obj = result;
		handler.sendMessage(msg);
	}

	/**
	 * tabIndex goes into what, which the STATE_RETRY branch compares with currentTab.
	 */
	void sendDataMessageWithWhat(int statusCode, Object result, int tabIndex) {
		Message msg = handler.obtainMessage();
		msg.arg1 = statusCode;
		msg.obj = result;
		msg.what = tabIndex;
		handler.sendMessage(msg);
	}

	/**
	 * 错误对话框
	 * 
	 * @param context
	 * @param message
	 */
	void showErrorDialog(Context context, String message) {
		// Builds a dialog with an icon, a title and the message; the checkbox from the shared
		// layout is hidden and checked. The confirm button and the customer-service button each
		// get a listener that holds the dialog.
		MyDialogContentView myContentView = new MyDialogContentView(context);
		myContentView.setIcon(R.drawable.nf_icon);
		myContentView.setTitle(R.string.pelvodex_dialog_error_title);

		LayoutInflater inflater = LayoutInflater.from(context);

		/**
		 * 载入通用UI Layout
		 */
		LinearLayout contentLayout = (LinearLayout) inflater.inflate(R.layout.download_size_dialog, null);
		TextView messageText = (TextView) contentLayout.findViewById(R.id.show_message);
		messageText.setText(message);
		CheckBox checkBox = (CheckBox) contentLayout.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		myContentView.addView(contentLayout);
		Dialog dialog = DialogUtil.createContentDialog(this, myContentView);
		myContentView.setButton_3("确定", new ExchangeJumpListener(this, dialog));
		myContentView.setButton_1("联系客服", new ExchangeIntroListener(this, dialog, context));
		dialog.show();
	}

	/**
	 * 设置奖品兑换列表
	 * 
	 * @param list
	 * @throws Exception
	 */
	void onPrizeListLoaded(List<GoldenEggBean> list) throws Exception {
		// Null and empty lists both throw, so the caller can treat them as a failed load; a valid
		// list is ignored silently if the user has already switched to the record tab.
		if (list == null) {
			throw new Exception("list == null");
		}
		if (list.size() == 0) {
			throw new Exception("list == null");
		}
		if (currentTab == 1) {
			return;
		}
		// Integer.parseInt throws NumberFormatException if the end-time field is not numeric; the
		// list is then applied through a task posted to the main-looper handler.
		prizeTotalPages = Integer.parseInt(list.get(0).getEndTime());
		handler.post(new ExchangePageLoadTask(this, list));
	}

	private void requestUserStatus() {
		String url = "http://eggserver.appstore.example/v16/userstatus.php";
		EggRequestFactory.create().request(this, url, null, null, 2, new ExchangeRequestHandler(this, 1));
	}

	void onBuyListLoaded(List<ExchangeRecord> list) {
		// Unlike the prize list, an empty record page simply returns, with no exception.
		if (list == null || list.size() == 0) {
			return;
		}
		if (currentTab == 0) {
			return;
		}
		// The record total-page count comes from the first record's remark field.
		buyTotalPages = Integer.parseInt(list.get(0).getRemark());
		handler.post(new ExchangeListAppendTask(this, list));

	}

	private void initViews() {
		initTopBar();
		initErrorAndLoading();
		tabLayout = (SquareLabelViewLayout) findViewById(R.id.la_egg_exchange_tab);
		tabLayout.setLabel(new String[] { "兑换区", "兑换记录" });
		tabLayout.setSeletc(0);
		// Tab taps arrive at onClick(int, View).
		tabLayout.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.pelvodex_prize_listview);
		emptyLogText = (TextView) findViewById(R.id.pelvodex_not_log);
	}

	private void bindClickListeners() {
		// Needs initViews to have set the views and initComponents to have created clickListener.
		backButton.setOnClickListener(clickListener);
		userLogoView.setOnClickListener(clickListener);
		errorImage.setOnClickListener(clickListener);
	}

	private void refreshUserTop() {
		loadUserInfo();
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化顶部
	 */
	private void initTopBar() {
		View topView = findViewById(R.id.ra_egg_exchange_top);
		topBar = new HeaderView(this, topView);
		backButton = topBar.getBackButton();
		userLogoView = topBar.getLogoView();
		userLogoView.setVisibility(View.VISIBLE);
	}

	private void initErrorAndLoading() {
		errorLayout = (RelativeLayout) findViewById(R.id.error_exchange);
		errorText = (TextView) errorLayout.findViewById(R.id.text_error);
		errorImage = (ImageView) errorLayout.findViewById(R.id.image_error);
		// The error panel starts hidden and appears only after the retry limit is reached on page
		// 1.
		hideErrorView();
		loadingView = (Loading) findViewById(R.id.waiting_dialog);
	}

	private void showErrorView() {
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setVisibility(View.VISIBLE);
		errorImage.setVisibility(View.VISIBLE);
	}

	private void hideErrorView() {
		errorLayout.setVisibility(View.GONE);
		errorText.setVisibility(View.GONE);
		errorImage.setVisibility(View.GONE);
	}

	/**
	 * 载入用户信息
	 */
	private void loadUserInfo() {
		UserInfo userInfo = UserInfo.getInstance(this);
		FileLogger.info("EggExchangeActivity", userInfo.getLogo());
		ImageLoader imageLoader = ImageLoader.getInstance(this);
		imageLoader.displayImage(userInfo.getLogo(), userLogoView, imageLoader
				.getDisplayOptions("egg_user_logo"));// 根据URL获取图片
		topBar.setTitle(GoldenEggText.getBalanceText(UserInfo.getInstance(this)));
	}

	private void loadPrizePage() {
		// 正在加载或当前页大于总页时不执行请求
		if (prizeLoading || (prizeTotalPages < prizeCurrentPage) && prizeTotalPages != 0) {
			loadingView.setVisibility(View.GONE);
			return;
		}
		String[] keys = new String[] { "page" };
		String[] values = new String[] { prizeCurrentPage + "" };
		// A request goes out on the first load, when there is no adapter yet, or when the list is
		// within 5 rows of its end; otherwise the spinner is hidden.
		if (prizeAdapter != null && prizeAdapter.getCount() - firstVisibleRow < 5) {// 距离列表底部不足5项时
			String url = "http://eggserver.appstore.example/v19/prize.php";
			requestPage(url, keys, values, 0);
		} else if (prizeAdapter == null) {
			String url = "http://eggserver.appstore.example/v19/prize.php";
			requestPage(url, keys, values, 0);
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void loadBuyPage() {
		// Reads as (!buyLoading && (pages remain or total unknown)) || forceReload, so forceReload
		// overrides both the loading flag and the page limit.
		if (!buyLoading && (buyTotalPages >= buyCurrentPage || buyTotalPages == 0) || forceReload) {
			if (forceReload) {
				// A forced reload starts again from page 1 with no adapter, so the branch below
				// always sends a request.
				buyCurrentPage = 1;
				if (buyAdapter != null) {
					buyAdapter.clear();
					buyAdapter = null;
				}
			}
			UserInfo userInfo = UserInfo.getInstance(this);
			String[] keys = new String[] { "uid", "page" };
			String[] values = new String[] { userInfo.getUid(), buyCurrentPage + "" };
			if (buyAdapter != null && buyAdapter.getCount() - firstVisibleRow < 5) {
				String url = "http://eggserver.appstore.example/v16/buylist.php";
				// Tab index 4 makes requestPage set buyLoading and use ExchangeStatusHandler.
				requestPage(url, keys, values, 4);
			} else if (buyAdapter == null) {
				String url = "http://eggserver.appstore.example/v16/buylist.php";
				requestPage(url, keys, values, 4);
			} else {
				loadingView.setVisibility(View.GONE);
			}
		} else {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void showPrizeTab() {
		tabLayout.setSeletc(0);
		currentTab = 0;
		// The prize tab has a divider and the record tab has none; the shared ListView is restyled
		// on each switch.
		listView.setDivider(getResources().getDrawable(R.drawable.bitmap_pelvodex_dialog_divider));
		if (prizeAdapter != null) {
			listView.setAdapter(prizeAdapter);
			listView.setVisibility(View.VISIBLE);
		} else {
			// The list stays hidden until that tab has an adapter, so the other tab's rows are
			// never shown under this tab.
			listView.setVisibility(View.GONE);
		}
		hideErrorView();
		// The spinner is shown first; the loaders hide it again whenever they decide to send no
		// request.
		loadingView.setVisibility(View.VISIBLE);
		loadPrizePage();
	}

	private void showBuyTab() {
		tabLayout.setSeletc(1);
		currentTab = 1;
		listView.setDivider(null);
		if (buyAdapter != null) {
			listView.setAdapter(buyAdapter);
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
		hideErrorView();
		loadingView.setVisibility(View.VISIBLE);
		loadBuyPage();
	}

	private void requestPassInfo() {
		EggRequestFactory.create().request(this, "http://passport.appstore.example/egg/market/index/getpass", null, null, 2,
				new ExchangeXpHandler(this, 1));
	}

	@Override
	public void onClick(int position, View v) {
		showLoading();
		emptyLogText.setVisibility(View.GONE);
		switch (position) {
		case 0:
			showPrizeTab();
			break;
		case 1:
			showBuyTab();
			break;
		default:
			break;
		}

	}

	/**
	 * Only tab indexes 0 and 4 are handled; any other value sends nothing and leaves both loading
	 * flags unchanged.
	 */
	public void requestPage(String url, String[] keys, String[] values, int tabIndex) {
		if (tabIndex == 0) {
			prizeLoading = true;
			EggRequestFactory.create().request(this, url, keys, values, 2,
					new ExchangeDataHandler(this, 1));
		} else if (tabIndex == 4) {
			buyLoading = true;
			EggRequestFactory.create().request(this, url, keys, values, 2,
					new ExchangeStatusHandler(this, 1));
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_egg_exchange_main);
		initComponents();
		initViews();
		bindClickListeners();
		refreshUserTop();
		showLoading();
		// Defaults to false when the extra is missing.
		isShowLog = getIntent().getBooleanExtra("isShowLog", false);
		if (isShowLog) {
			showBuyTab();
		} else {
			showPrizeTab();
		}
		// Errors from building the user-status request are logged so that onCreate still goes on
		// to the pass-info request.
		try {
			requestUserStatus();
		} catch (Exception e) {
			FileLogger.errorMessage("EggExchangePriceActivity", e.getMessage());
		}
		requestPassInfo();
	}

	@Override
	public void clear() {
		// onDestroy releases the receiver and the adapters.
	}

	@Override
	protected void onDestroy() {
		if (resetReceiver != null) {
			// Matches the registerReceiver call made in initComponents.
			unregisterReceiver(resetReceiver);
		}
		if (prizeAdapter != null && prizeAdapter.getCount() > 0) {
			List<Object> itemList = new ArrayList<Object>();
			for (int i = 0; i < prizeAdapter.getCount(); i++) {
				itemList.add(prizeAdapter.getItemAt(i).getName());
			}
		}

		// Both adapters are cleared and set to null, so later callbacks see no adapter.
		if (prizeAdapter != null) {
			prizeAdapter.clear();
		}
		prizeAdapter = null;
		if (buyAdapter != null) {
			buyAdapter.clear();
		}
		buyAdapter = null;

		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume, using the same class-name string so the two
		// calls pair up.
		com.umeng.analytics.MobclickAgent.onPageEnd(this.getClass().toString());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(this.getClass().toString());
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Refreshed on every scroll-state change, including the start of a fling, not only when
		// scrolling stops.
		firstVisibleRow = listView.getFirstVisiblePosition();
		FileLogger.info("EggExchangePriceActivity", "奖品当前浏览的行数 " + firstVisibleRow + "  总页数: " + prizeTotalPages + "  当前页: "
				+ prizeCurrentPage);
		FileLogger.info("EggExchangePriceActivity", "日志当前浏览的行数 " + firstVisibleRow + "  总页数: " + buyTotalPages + "  当前页: " + buyCurrentPage);
		// Only the current tab pages. It must have an adapter, no request in flight, be fewer than
		// 5 rows from the end and still have pages left.
		if (prizeAdapter != null && !prizeLoading && currentTab == 0 && prizeAdapter.getCount() - firstVisibleRow < 5
				&& prizeTotalPages >= prizeCurrentPage) {
			loadPrizePage();
		} else if (buyAdapter != null && !buyLoading && currentTab == 1 && buyAdapter.getCount() - firstVisibleRow < 5
				&& buyTotalPages >= buyCurrentPage) {
			loadBuyPage();
		}
		// The prize rows are redrawn once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE && currentTab == 0) {
			if (prizeAdapter != null) {
				prizeAdapter.notifyDataSetChanged();
			}
		}
	}

}
