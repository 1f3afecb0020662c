/*
 * Drives the golden-egg download flow through a chain of dialogs. startEggFlow shows a progress
 * dialog and then, by the user's login state, either requests the exchange list (whose callback
 * shows the not-logged-in prompt) or posts the item's check request. Each show method builds a
 * content view, dismisses its previous dialog if it is still showing, and queues a create task and
 * then a show task on the main looper. The dialog fields are package-private and shared with those
 * tasks and the click listeners, which assign, show and dismiss them.
 */
package com.pelvodex.market.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.api.PostRequester;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.DownloadController;
import com.pelvodex.market.ui.util.view.MyDialogContentView;

/**
 * The single instance is created lazily and kept for the process lifetime, so the dialog fields
 * carry over from one flow to the next.
 */
public class EggDialogManager {
	// 实例
	private static EggDialogManager instance = null;
	
	

	/**
	 * Only index 0 is written, by showNotLoginDialog, and it holds the info text view of the most
	 * recently inflated not-logged-in layout.
	 */
	private TextView[] titleViews = new TextView[3];

	/**
	 * Replaced on every startEggFlow call; the request callbacks and DialogRetryTask dismiss it.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Dismissed by showNotLoginDialog if it is still showing before a new prompt is built.
	 */
	Dialog notLoginDialog = null;
	/**
	 * Assigned by DialogCreateTask and shown by DialogShowTask; DownloadClickListener,
	 * NegativeClickListener and showDownloadConfirmDialog dismiss it.
	 */
	Dialog goldenDownloadDialog = null;
	/**
	 * Holds the dialog built in showSizeWarningDialog through ExchangeDialogCreateTask;
	 * DismissClickListener closes it.
	 */
	Dialog downloadConfirmDialog = null;
	/**
	 * Dismissed in showDownloadSizeDialog if it is still showing before a new one is queued.
	 */
	Dialog sizeWarningDialog = null;
	
	int requestType = 0;
	/**
	 * Returned by postEggRequest; no method in this class writes it, so it stays false unless
	 * other code in the package sets it.
	 */
	boolean requestInFlight = false;
	
	private EggDialogManager(){
		
	}
	
	/**
	 * The first call creates the instance and later calls return that same object.
	 */
	public static EggDialogManager getInstance(){
		if(instance == null)
			instance = new EggDialogManager();
		return instance;
	}
	
	

	/**
	 * Packs the result code into arg1 and the payload into obj; the callbacks use code 3 with an
	 * error message. The handler must not be null.
	 */
	void postResult(int four, Object obj, Handler handler) {
		Message m = handler.obtainMessage();
		m.arg1 = four;
		m.obj = obj;
		handler.sendMessage(m);
	}

	/**
	 * Uses the same message layout as postResult, with the text in obj; the context parameter is
	 * not read.
	 */
	void postStatusMessage(Context context, int type, String msg,
			Handler handler) {
		Message m = handler.obtainMessage();
		m.arg1 = type;
		m.obj = msg;
		handler.sendMessage(m);
	}

	/**
	 * Starts the download only when the SD card is mounted and CommonUtil.appSettings exists.
	 * Otherwise a read-only card gets its own toast, and any other state gets the generic storage
	 * toast only when appSettings is set; with appSettings null and the card not read-only,
	 * nothing is shown.
	 */
	void startDownloadIfReady(Context context, NewsItem item, int reward) {
		StorageUtil sUtil = new StorageUtil();
		DownloadController appSettings = CommonUtil.appSettings;
		if (sUtil.isSdcardMounted() && appSettings != null) {
			startEggDownload(item, context, new DownloadStartListener(
					EggDialogManager.this, item, reward));
		} else {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED_READ_ONLY)) {
				Toast.makeText(context, R.string.toast_sd_title_2,
						Toast.LENGTH_LONG).show();
			} else {
				if (appSettings != null) {
					Toast.makeText(context, R.string.toast_sd_title_1,
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	
	/**
	 * Builds the not-logged-in prompt showing the item's egg reward and, when the exchange list
	 * has entries, the first entry's required count and prize name. It then attaches three
	 * buttons, for cancel, download now and login.
	 */
	void showNotLoginDialog(Context context, NewsItem item,
			final EggActionListener callback) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		// 8 is the value of View.GONE, so the icon is hidden.
		contentView.setIconVisible(8);
		contentView.setTitle(R.string.pelvodex_dialog_title);
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.dialog_golden_eggs_not_login_item, null);
		titleViews[0] = (TextView) ll
				.findViewById(R.id.tv_not_login_remmond);
		// 动态设置提示信息
		String infoText = "";
		// eggList is filled by EggExchangeCallback when the exchange request succeeds; if it is
		// null or empty, only the reward sentence is shown.
		if (EggUserCenterFragment.eggList != null && EggUserCenterFragment.eggList.size() > 0) {
			// The text is HTML: the fragment's font tag opens each highlighted number and a
			// literal closing font tag ends it, so it must go through Html.fromHtml.
			infoText = "登录电子市场并安装此应用您获得" + EggUserCenterFragment.golden_eggs_font + item.getGoldenEggs() + "</font>个金蛋。\n"
					+ "攒足" + EggUserCenterFragment.golden_eggs_font
					+ EggUserCenterFragment.eggList.get(0).getRequiredCount()
					+ "</font>个金蛋后，即可兑换 " + "【"
					+ EggUserCenterFragment.eggList.get(0).getExchangeName() + "】啦！";
		} else {
			infoText = "登录电子市场并安装此应用您获得" + EggUserCenterFragment.golden_eggs_font + item.getGoldenEggs() + "</font>个金蛋。\n";
		}
		
		titleViews[0].setText(Html.fromHtml(infoText));
		contentView.addView(ll);
		contentView.setButtonStyle(0, R.drawable.pelvodex_user_center_bt_style);
		((TextView) ll.findViewById(R.id.tv_not_Login_understand_egg))
				.setOnClickListener(new GoldEggIntroListener(this, context));
		if (notLoginDialog != null && notLoginDialog.isShowing()) {
			notLoginDialog.dismiss();
		}
		// Creation is queued before the buttons are attached and the show task after them; tasks
		// on one looper run in posting order, so the dialog exists before it is shown.
		new Handler(context.getMainLooper())
				.post(new EggDialogShowTask(this, context,
						contentView));
		contentView.setNegativeButton(R.string.dialog_btn_negative,
				new EggDialogItemListener(EggDialogManager.this,
						callback, item));
		contentView.setButton_2(R.string.dialog_btn_down_now,
				new EggDialogDownloadListener(this, context, item,
						callback));
		contentView
				.setPositiveButton(R.string.dialog_btn_login, new EggLoginClickListener(EggDialogManager.this, context));
		new Handler(context.getMainLooper()).post(new EggDialogShowRunnable(this));
	}

	/**
	 * Builds the size prompt in the same pattern as showNotLoginDialog: the message is the given
	 * text, or a default string when the text is null or empty, and the checkbox stays hidden but
	 * checked. Its buttons are cancel, retry (which gets the handler so it can post again) and
	 * confirm.
	 */
	final void showDownloadSizeDialog(final Context context,
			final NewsItem item, String text, final Handler handler,
			final EggActionListener callback) {

		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setIconVisible(8);
		contentView.setTitle(context.getString(
				R.string.pelvodex_golden_egss_down_6).toString());
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.download_size_dialog, null);
		TextView tv = (TextView) ll.findViewById(R.id.show_message);
		if (text != null && !text.equals("") && text.length() > 0) {
			tv.setText(text);
		} else {
			tv.setText(context
					.getString(R.string.pelvodex_golden_eggs_down_7));
		}
		CheckBox checkBox = (CheckBox) ll.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		contentView.addView(ll);
		if (sizeWarningDialog != null && sizeWarningDialog.isShowing()) {
			sizeWarningDialog.dismiss();
		}

		new Handler(context.getMainLooper())
				.post(new DownloadDialogCreateTask(this, context,
						contentView));
		contentView.setNegativeButton(R.string.pelvodex_golden_egss_down_5,
				new DownloadCancelListener(this, callback, item));

		contentView.setButton_2(R.string.pelvodex_golden_egss_down_8,
				new DownloadRetryListener(this, callback, item, context,
						handler));
		contentView
				.setPositiveButton(R.string.pelvodex_golden_eggs_down_4,
						new DownloadConfirmListener(this, context, item,
								callback));
		new Handler(context.getMainLooper())
				.post(new DownloadDialogShowTask(this));
	}

	/**
	 * Builds the confirm prompt kept in goldenDownloadDialog: 'no' reports a rejection through
	 * NegativeClickListener, and 'yes' starts the download through DownloadClickListener.
	 */
	void showDownloadConfirmDialog(final Context context,
			final NewsItem item, String text,
			final EggActionListener callback) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setIconVisible(8);
		contentView.setTitle(context.getString(
				R.string.pelvodex_golden_eggs_down_2).toString());
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.download_size_dialog, null);
		TextView tv = (TextView) ll.findViewById(R.id.show_message);
		if (text != null && !text.equals("") && text.length() > 0) {
			tv.setText(text);
		} else {
			tv.setText(context
					.getString(R.string.pelvodex_golden_eggs_down_3));
		}
		CheckBox checkBox = (CheckBox) ll.findViewById(R.id.not_prompt);
		checkBox.setText(R.string.dialog_mess_check_box);
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		contentView.addView(ll);
		if (goldenDownloadDialog != null && goldenDownloadDialog.isShowing()) {
			goldenDownloadDialog.dismiss();
		}

		// Queued on the main looper ahead of DialogShowTask, so goldenDownloadDialog is assigned
		// before show runs.
		new Handler(context.getMainLooper())
				.post(new DialogCreateTask(this, context,
						contentView));
		// 否
		contentView.setNegativeButton(R.string.pelvodex_golden_egss_down_5,
				new NegativeClickListener(this, callback, item));
		// 是
		contentView
				.setPositiveButton(R.string.pelvodex_golden_eggs_down_4,
						new DownloadClickListener(this, callback, item,
								context));
		new Handler(context.getMainLooper()).post(new DialogShowTask(this));
	}

	/**
	 * Posts the user's uid to the exchange endpoint; EggExchangeCallback stores the returned list
	 * and then shows the not-logged-in prompt. An exception thrown while creating or sending the
	 * request is only logged.
	 */
	private void requestExchangeCode(final Context context,
			final NewsItem item, final Handler handler,
			final EggActionListener callback) {
		// Passed to the listener adapter's constructor as its identifier.
		final int exchList = 0x1;
		String[] keys = { "uid" };
		String[] values = { UserInfo.getInstance(context).getUid() };
		try {
			PostRequester factory = EggRequestFactory.create();
			factory.request(context,
					"http://eggserver.example/v16/exchange.php", keys, values, 2,
					new EggExchangeCallback(this, exchList, handler, context, item, callback));
		} catch (Exception e) {
			FileLogger.errorMessage("Exception", e.getMessage());
		}
	}

	/**
	 * Builds the dialog stored in downloadConfirmDialog: 'no' only dismisses it, and 'yes' goes to
	 * ConfirmDialogListener.
	 */
	void showSizeWarningDialog(final Context context,
			final NewsItem item, String text,
			final EggActionListener callback) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setIconVisible(8);
		contentView.setTitle(context.getString(
				R.string.pelvodex_golden_eggs_down_2).toString());
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.download_size_dialog, null);
		TextView tv = (TextView) ll.findViewById(R.id.show_message);
		if (text != null && !text.equals("") && text.length() > 0) {
			tv.setText(text);
		} else {
			tv.setText(context
					.getString(R.string.pelvodex_golden_egss_down_13));
		}
		CheckBox checkBox = (CheckBox) ll.findViewById(R.id.not_prompt);
		checkBox.setText(R.string.dialog_mess_check_box);
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		contentView.addView(ll);
		if (downloadConfirmDialog != null && downloadConfirmDialog.isShowing()) {
			downloadConfirmDialog.dismiss();
		}

		new Handler(context.getMainLooper()).post(new ExchangeDialogCreateTask(this, context, contentView));
		// 否
		contentView.setNegativeButton(R.string.pelvodex_golden_egss_down_5, new DismissClickListener(this));
		// 是
		contentView
				.setPositiveButton(R.string.pelvodex_golden_eggs_down_4,
				new ConfirmDialogListener(this, context, item, callback));
		new Handler(context.getMainLooper()).post(new ConfirmDialogShowTask(this));
	}

	/**
	 * Entry point. A new progress dialog is created and shown, then login state "1" goes to
	 * postEggRequest and every other non-null state to requestExchangeCode. A null state throws
	 * inside the try, so it is logged and the flow stops.
	 */
	public void startEggFlow(final Context context,
			final NewsItem item, final Handler handler,
			final EggActionListener callback) {
		try {

			progressDialog = DialogUtil.createProgressDialog(context, R.string.pelvodex_golden_eggs_down_1);
			UserInfo user = UserInfo.getInstance(context);
			if (!user.getState().equals("1")) {
				progressDialog.show();
				requestExchangeCode(context, item, handler, callback);
			} else if(user.getState().equals("1")) {
				progressDialog.show();
				postEggRequest(context, null, null, null,
						item, handler, callback);
			}			
		} catch (Exception e) {
			FileLogger.errorMessage("EggExpandableGoldenAdatper",
					e.getMessage());
		}
	}

	/**
	 * Does nothing when appSettings is null; otherwise it hands the item's download request and
	 * callback to it and logs the title, package name and version code.
	 */
	public void startEggDownload(NewsItem item, Context context, final DownloadController.DialogCallback callback) {
		if (CommonUtil.appSettings != null) {
			CommonUtil.appSettings.downloadAppWithCallback(context, item.buildDownloadRequest(),
					callback);
			FileLogger.info("EggExpandableGoldenAdapter", item.getTitle()
					+ "  " + item.getPname() + " " + item.getVcode());
		}
	}
	
	/**
	 * The url, keys and values arguments are not used as given: url is overwritten with the item's
	 * check URL and the request sends only the user's uid. The return value is requestInFlight as
	 * it stands when factory.request returns.
	 */
	public boolean postEggRequest(final Context context, String url,
			String[] keys, String[] values, final NewsItem item, 
			final Handler handler, final EggActionListener callback) {
		// 登陆的情况
		url = item.getCheckUrl();
		String[] ks = { "uid" };
		String[] vs = { UserInfo.getInstance(context).getUid() };

		final int eggCallback = 0x1;
		PostRequester factory = EggRequestFactory.create();
		factory.request(context, url, ks, vs, 2,
				new  EggRequestCallback(this, eggCallback, item, handler, context, callback));
		return requestInFlight;
	}

	
	/**
	 * Receives the flow's outcome; in this package, type 2 comes from accepting the confirm prompt
	 * and type 4 from rejecting it.
	 */
	public interface EggActionListener {

		public void onAccept(int type, NewsItem item);

		public void onReject(int type, NewsItem item);
	}
}
