/*
 * Shows a list of golden-egg prize rows, each with an exchange button, and runs the exchange flow
 * behind that button: a password check, confirming contact or account details, and posting the
 * order. Each network step goes through handleExchange, which queues show and hide messages for
 * the shared progress dialog and posts parallel key/value form arrays through a PostRequester with
 * a callback object. Results that reach ExchangeHandler arrive as Messages on the main looper,
 * keyed by arg1. Those branches chain the dialogs by the bean's status string, and the dialog
 * fields carry state between steps.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.model.UserInfo;
import com.pelvodex.market.bussiness.ebo.image.ImageLoader;
import com.pelvodex.market.bussiness.api.PostRequester;
import com.pelvodex.market.bussiness.factory.EggRequestFactory;
import com.pelvodex.market.bussiness.factory.ExtraFactory;
import com.pelvodex.market.bussiness.json.JsonParser;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggExchagePriceActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.util.DialogUtil;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.FileLogger;
import com.pelvodex.market.util.GoldenEggText;

import java.util.List;

import org.json.JSONObject;

public class EggExchangeAdapter extends ArrayAdapter {
	/**
	 * Bound to the context's main looper in the constructor, so every code sent through the
	 * send*Message helpers is handled on the UI thread, one message at a time in send order.
	 */
	private ExchangeHandler handler = null;
	/**
	 * The same list handed to the ArrayAdapter superclass, so getCount and getItemAt read the same
	 * data the superclass holds.
	 */
	private List<GoldenEggBean> items = null;
	Context context = null;
	private LayoutInflater inflater = null;

	// 密码验证对话框
	Dialog passDialog = null;
	/**
	 * Kept per dialog kind so each show* method can dismiss a still-visible dialog of that kind
	 * before building a replacement, and so ExchangeHandler can close the right dialog after a
	 * server reply.
	 */
	private Dialog dialog = null;
	private AlertDialog alertDialog = null;

	// 验证手机对话框
	Dialog phoneDialog = null;
	// 完善个人信息
	Dialog contactDialog = null;
	// 账号信息对话框
	Dialog accountDialog = null;
	// 实物信息对话框
	Dialog addressDialog = null;
	
	/**
	 * One progress dialog shared by verifyPassword and by message codes 6 (show) and 7 (dismiss);
	 * it is created once in the constructor and reused for every request.
	 */
	private ProgressDialog progressDialog = null;

	private com.pelvodex.market.bussiness.api.ImageLoader businessFactory = null;

	/**
	 * Static, so it is shared by every adapter instance; notifyDataSetChanged resets it to 0.
	 */
	public static int refreshFlag = 0;

	GoldenEggFilter eggManager = null;

	public EggExchangeAdapter(Context context, List<GoldenEggBean> dataList) {
		super(context, 0, dataList);
		this.context = context;
		this.items = dataList;
		this.inflater = LayoutInflater.from(context);
		handler = new ExchangeHandler(this.context.getMainLooper());

		// 兑换时的进度对话框
		progressDialog = DialogUtil.createProgressDialog(this.context, R.string.pelvodex_golden_egss_prize_exhange_6);

		businessFactory = ExtraFactory.create(context);

		eggManager = GoldenEggFilter.getInstance();
	}

	public GoldenEggBean getItemAt(int position) {
		// Positions wrap with the modulo: with 4 items, position 5 returns item 1. getView only
		// asks for rows that exist, because the list must be non-empty for the modulo to have a
		// divisor.
		return (GoldenEggBean) super.getItem(position % getCount());
	}

	public void logMessage(String str) {
		// Shown only when file logging is enabled. The toast is posted to the main looper, so this
		// can be called from a background thread; a new Handler is made on each call.
		if (FileLogger.enabled && context != null) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new ShowToastRunnable(this, str));
		}
	}

	public void logException(Throwable e) {
		if (FileLogger.enabled && context != null) {
			Handler handler = new Handler(context.getMainLooper());
			handler.post(new ShowErrorToastRunnable(this, e));
		}
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public View getView(int position, View currentView, ViewGroup parent) {
		// A recycled row is cast straight to ExchangeItemView, which holds because this adapter
		// only ever hands out that row type.
		ExchangeItemView itemView = null;
		if (currentView == null) {
			itemView = new ExchangeItemView(getContext());
		} else {
			itemView = (ExchangeItemView) currentView;
		}
		GoldenEggBean eggBean = getItemAt(position);

		// The bean's fields are reused for this screen: name holds the logo URL, category the
		// title, description the egg cost, version the total, size the stock and icon the end
		// time.
		String logoUrl = eggBean.getName();
		ImageView logo = itemView.logo;
		loadItemLogo(eggBean, itemView, String.valueOf(position));
		String title = eggBean.getCategory();
		TextView titleView = itemView.title;
		titleView.setText(title);

		int eggsCount = 0;
		TextView eggsText = itemView.eggsText;
		try {
			// The egg cost must parse as an int. A non-numeric or null description, or any failure
			// while formatting the tip text, falls back to the literal "未知".
			eggsCount = Integer.parseInt(eggBean.getDescription());
			eggsText.setText(Html.fromHtml(GoldenEggText.getTipTextForType(null, 6, eggsCount).toString()).toString());
		} catch (Exception e) {
			eggsText.setText("未知");
		}

		String totalCount = eggBean.getVersion();
		TextView totalText = itemView.totalText;
		totalText.setText(totalCount);

		String stockCount = eggBean.getSize();
		TextView stockText = itemView.stockText;
		stockText.setText(stockCount);

		String endTime = eggBean.getIcon();
		TextView endTimeText = itemView.endTimeText;
		endTimeText.setText(endTime);
		String apkUrl = eggBean.getThumbnail();
		Button exchangeButton = itemView.exchangeButton;
		
		// Status "3" gets a label from GoldenEggText; every other status shows "兑换". This assumes
		// getStatus() is non-null.
		if (eggBean.getStatus().equals("3")) {
			exchangeButton.setText(GoldenEggText.getLabelText(6));
		}else{
			exchangeButton.setText("兑换");
		}
		
		// A new listener is attached on every bind, so a recycled row's button always acts on the
		// bean of its current position.
		exchangeButton.setOnClickListener(new PrizeExchangeClickListener(
				this, eggBean));

		return itemView;
	}

	static final class ExchangeItemView extends LinearLayout {
		ImageView logo;
		TextView title;
		TextView eggsText;// 需要xx数量金蛋
		TextView totalText;
		TextView stockText;
		TextView endTimeText;
		Button exchangeButton;

		public ExchangeItemView(Context context) {
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row layout is chosen by the platform level stored in JsonParser.sdkLevel: level
			// 14 and up use the _sdk_14 variant.
			if (JsonParser.sdkLevel >= 14) {
				inflater.inflate(R.layout.egg_exchange_listview_item_sdk_14, this);
			} else {
				inflater.inflate(R.layout.egg_exchange_listview_item, this);
			}
			initViews();
		}

		private void initViews() {

			logo = (ImageView) findViewById(R.id.pelvodex_exhange_listview_logo);
			title = (TextView) findViewById(R.id.pelvodex_exhange_listview_title);
			eggsText = (TextView) findViewById(R.id.pelvodex_exhange_listview_eggs);
			totalText = (TextView) findViewById(R.id.pelvodex_exhange_listview_total);
			stockText = (TextView) findViewById(R.id.pelvodex_exhange_listview_stock);
			endTimeText = (TextView) findViewById(R.id.pelvodex_exhange_listview_endtime);

			exchangeButton = (Button) findViewById(R.id.pelvodex_exhange_listview_button);
			// A focusable button inside a ListView row takes focus away from the row, so it is
			// made non-focusable to keep row clicks working.
			exchangeButton.setFocusable(false);
			
			setEggIcon(getContext(), eggsText);
		}

	}

	private static void setEggIcon(Context context, TextView view) {
		Drawable icon = context.getResources().getDrawable(GoldenEggText.getIconResId(1));
		// setCompoundDrawables draws nothing without bounds, so they are set here at two-thirds of
		// the intrinsic size; for example, a 30x30 icon becomes 20x20 (the division result is
		// truncated to int).
		icon.setBounds(0, 0, (int) (icon.getMinimumWidth() / 1.5), (int) (icon.getMinimumHeight() / 1.5));
		view.setCompoundDrawables(icon, null, null, null);
	}

	final void submitExchange(GoldenEggBean bean, String phone, String qq, String alipay, String address, String realName, String notes) {
		// The order endpoint comes from the bean's author field, not from a constant.
		String url = bean.getAuthor();

		System.out.println(" url = " + url);

		UserInfo info = UserInfo.getInstance(context);
		String uid = info.getUid();
		int action = 2;

		// key and value are parallel arrays read by index, and saveUserInfo later relies on the
		// same pairing. Adding a field means adding it at the same index in both arrays.
		String[] key = { "uid", "pid", "xphone", "xqq", "xalipay",
				"xaddress", "xrealname", "xnotes" };
		String[] value = { uid, bean.getId(), phone, qq, alipay, address, realName, notes };
		// Action 2 selects postExchangeRequest inside handleExchange.
		handleExchange(url, key, value, action, bean);
	}

	private void loadMyEggs() {
		String url = "http://eggs.market.example/v16/myegg.php";
		String[] key = { "uid" };
		String uid = UserInfo.getInstance(context).getUid();
		String[] value = { uid };
		// A new requester is made for each request. Action code 2 is passed to it as well; what it
		// means there is up to PostRequester.
		PostRequester factory = EggRequestFactory.create();
		factory.request(context, url, key, value, 2, new RefreshEggCallback(this));
	}

	/**
	 * 处理用户兑换行为
	 */
	final void handleExchange(String url, String[] key, String[] value, int action, GoldenEggBean bean) {
		try {
			// 显示进度对话框
			sendArgMessage(6, 0);

			// Only actions 2, 4, 5 and 8 post a request; any other value just shows and then hides
			// the progress dialog.
			switch (action) {
			case 2:	{
				// 提交订单的数据
				System.out.println("提交订单数据");
				postExchangeRequest(bean,url, key, value);	
			}break;
			case 4:
				postVerifyRequest(bean,url, key, value);
				break;
			
			case 5: {
				postUpdateRequest(bean,url, key, value);
			}break;
			case 8:
				// 保存实物兑换信息
				System.out.println("保存实物兑换信息");
				saveExchangeInfo(url, key, value);
				break;
			}
		} 
		catch (Exception e) {
			// A failure while posting is turned into message code 3, which the handler shows as
			// the connection-error toast.
			String cause = " Exception " + e.getMessage();
			logError(e);
			sendObjMessage(3, cause);
		}
		// Reached after both success and failure, so the progress dialog is always queued for
		// dismissal.
		sendArgMessage(7, 0);
	}

	/**
	 * 发送提交实物兑换 信息请求
	 */
	private void saveExchangeInfo(String url, String[] key, String[] value) {
		PostRequester factory = EggRequestFactory.create();
		factory.request(context, url, key, value, 2, new ExchangeStatusCallback(this,
				1, key, value));
	}

	private void postExchangeRequest(GoldenEggBean bean, String url,
			String[] key, String[] value) throws Exception {
		PostRequester factory = EggRequestFactory.create();
		factory.request(context, url, key, value, 2, new EggStatusCallback(this,
				1, bean));
	}

	void verifyPassword(String inputPass, GoldenEggBean bean) {
		// Rejects input in order: null or empty shows error_2, and fewer than 6 characters (for
		// example "abc12", length 5) shows error_1. Only 6 or more characters go on to the server
		// as "xpass".
		if (inputPass == null || inputPass.length() == 0) {
			showToastResId(
					R.string.pelvodex_register_pass_error_2);
		} else if (inputPass.length() < 6) {
			showToastResId(R.string.pelvodex_register_pass_error_1);
		} else {
			String url = "http://passport.market.example/egg/market/person/verification";
			String[] key = { "xpass" };
			String[] value = { inputPass };
			// The dialog is shown here and again by code 6 from handleExchange; ExchangeHandler's
			// code 4 branch dismisses it when the password is accepted.
			progressDialog.show();
			handleExchange(url, key, value, 4, bean);
		}
	}

	private void postVerifyRequest(GoldenEggBean bean, String url,
			String[] key, String[] value) throws Exception {
		PostRequester factory = EggRequestFactory.create();
		factory.request(context, url, key, value, 2, new PasswordCheckCallback(this, bean));
	}

 
	private void postUpdateRequest(GoldenEggBean bean,
			String url, String[] key, String[] value) throws Exception {
		PostRequester factory = EggRequestFactory.create();
		factory.request(context, url, key, value, 2, new ExchangeRequestCallback(this, 1, bean, key, value));
	}

	void showPasswordDialog(GoldenEggBean bean) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setIconVisible(View.GONE);
		contentView
				.setTitle(R.string.pelvodex_golden_egss_prize_exhange_1);

		LinearLayout itemLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_golden_eggs_check_pass_item, null);

		// This layout is shared with showPhoneDialog and reached by child index: child 1 is the
		// password field, child 2 the phone field and child 0 the label. Reordering the layout's
		// children breaks both dialogs.
		EditText dialogEdit = (EditText) itemLayout.getChildAt(1);
		dialogEdit.setVisibility(View.VISIBLE);

		contentView.addView(itemLayout);
		// Closes an earlier password dialog that is still open before the field is pointed at the
		// new one, so only one stays on screen.
		if (passDialog != null && passDialog.isShowing()) {
			passDialog.dismiss();
		}
		passDialog = DialogUtil.createContentDialog(context, contentView);
		contentView
				.setPositiveButton(R.string.dialog_btn_positive, new PasswordSubmitListener(this, dialogEdit, bean));
		contentView.setNegativeButton(R.string.dialog_btn_negative,new DismissClickListener(this));

		// Sets the input type after the dialog is built; the password-variation flag masks what
		// the user types.
		dialogEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passDialog.show();
	}

	private void showPhoneDialog(final GoldenEggBean bean) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView
				.setTitle(R.string.pelvodex_golden_egss_prize_exhange_9);
		contentView.setIconVisible(View.GONE);

		LinearLayout itemLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_golden_eggs_check_pass_item, null);
		// Uses child 2 of the shared check-pass layout as the phone field and child 0 as its
		// label, which is relabelled for this dialog.
		EditText phoneText = (EditText) itemLayout.getChildAt(2);
		TextView textView = (TextView) itemLayout.getChildAt(0);
		textView.setText(R.string.pelvodex_golden_egss_prize_exhange_10);
		phoneText.setVisibility(View.VISIBLE);
		UserInfo info = UserInfo.getInstance(context);
		String phone = info.getPhone();
		// Prefilled from the stored UserInfo phone, which the user can correct before confirming.
		phoneText.setText(phone);
		phoneText.setOnEditorActionListener(new PhoneEditorActionListener(this, phoneText, bean));
		contentView.addView(itemLayout);
		if (phoneDialog != null && phoneDialog.isShowing()) {
			phoneDialog.dismiss();
		}
		phoneDialog = DialogUtil.createContentDialog(context, contentView);
		contentView.setPositiveButton(R.string.dialog_btn_positive,new PhoneVerifyClickListener(this, phoneText, bean));
		contentView.setNegativeButton(
				R.string.dialog_btn_negative,new DismissPhoneDialogListener(this));
		phoneDialog.show();
	}

	private void showSuccessDialog(String message) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView
				.setTitle(R.string.pelvodex_golden_egss_prize_exhange_5);
		contentView.setIconVisible(View.GONE);

		LinearLayout itemLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_eggs_exchange_image_text_item, null);

		TextView textView = (TextView) itemLayout
				.findViewById(R.id.show_message);
		// The server's message is followed on a new line by a fixed hint string.
		textView.setText(message
				+ "\n"
				+ context.getString(R.string.pelvodex_golden_egss_prize_exhange_14));

		View icon = itemLayout.findViewById(R.id.pelvodex_dialog_show_icon);
		icon.setVisibility(View.VISIBLE);

		contentView.addView(itemLayout);

		// A local dialog, not a field, so it is passed to its listeners to be closed; repeated
		// successes can stack several of these dialogs.
		Dialog dialog = DialogUtil.createContentDialog(context, contentView);
		contentView.setPositiveButton(R.string.pelvodex_dialog_button_4,new JumpToPrizeListener(this, dialog));
		contentView.setNegativeButton(R.string.dialog_btn_know,new DismissDialogListener(this, dialog));
		dialog.show();
	}

	/**
	 * 显示用户账号
	 */
	private void showAccountDialog(final GoldenEggBean bean) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView
				.setTitle(R.string.pelvodex_golden_egss_prize_exhange_5);
		contentView.setIconVisible(View.GONE);
		LinearLayout itemLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_egg_edit_two_item, null);
		TextView message = (TextView) itemLayout
				.findViewById(R.id.pelvodex_message);
		message.setVisibility(View.VISIBLE);
		message.setText(R.string.pelvodex_prize_exhange_dialog_mess_2);
		EditText phoneText = (EditText) itemLayout
				.findViewById(R.id.pelvodex_add_phone_edit);
		EditText qqText = (EditText) itemLayout
				.findViewById(R.id.pelvodex_add_qq_edit);
		EditText alipayText = (EditText) itemLayout
				.findViewById(R.id.pelvodex_add_alipay_edit);
		TextView phoneTitle = (TextView) itemLayout
				.findViewById(R.id.pelvodex_add_phone_title);
		TextView qqTitle = (TextView) itemLayout
				.findViewById(R.id.pelvodex_add_qq_title);
		TextView alipayTitle = (TextView) itemLayout
				.findViewById(R.id.pelvodex_add_alipay_title);

		// The phone row is always hidden here. The qq row is reused to show whichever stored
		// account matches the status, and the alipay row's title is changed to match.
		phoneTitle.setVisibility(View.GONE);
		phoneText.setVisibility(View.GONE);
		UserInfo info = UserInfo.getInstance(context);
		// Status "1" shows the phone, "2" the QQ number and "3" the Alipay account; any other
		// status leaves the default texts.
		if (bean.getStatus().equals("1")) {
			String phone = info.getPhone();
			qqText.setText(phone);
			qqTitle.setText(R.string.pelvodex_prize_exhange_dialog_mess_3);
			alipayTitle.setText(R.string.pelvodex_prize_exhange_dialog_mess_4);
		} else if (bean.getStatus().equals("2")) {
			String qq = info.getQq();
			qqText.setText(qq);
			qqTitle.setText(R.string.pelvodex_prize_exhange_dialog_mess_5);
			alipayTitle.setText(R.string.pelvodex_prize_exhange_dialog_mess_6);
		} else if (bean.getStatus().equals("3")) {
			String alipay = info.getAlipay();
			qqText.setText(alipay);
			qqTitle.setText(R.string.pelvodex_prize_exhange_dialog_mess_7);
			alipayTitle.setText(R.string.pelvodex_prize_exhange_dialog_mess_8);
		}
		contentView.addView(itemLayout);
		if (accountDialog != null && accountDialog.isShowing()) {
			accountDialog.dismiss();
		}
		accountDialog = DialogUtil.createContentDialog(context, contentView);

		contentView.setPositiveButton(R.string.dialog_btn_positive,new BindAccountClickListener(this, qqText, alipayText, bean));
		contentView.setNegativeButton(R.string.dialog_btn_negative,new DismissSecondDialogListener2(this));
		accountDialog.show();
	}

	private void showContactDialog(final GoldenEggBean bean) {
		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView
				.setTitle(R.string.pelvodex_golden_egss_prize_exhange_9);
		contentView.setIconVisible(View.GONE);

		LinearLayout itemLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_egg_edit_two_item, null);
		TextView message = (TextView) itemLayout
				.findViewById(R.id.pelvodex_message);
		message.setVisibility(View.VISIBLE);
		message.setText(R.string.pelvodex_prize_exhange_dialog_mess);
		final EditText phoneText = (EditText) itemLayout
				.findViewById(R.id.pelvodex_add_phone_edit);
		final EditText qqText = (EditText) itemLayout
				.findViewById(R.id.pelvodex_add_qq_edit);
		final EditText alipayText = (EditText) itemLayout
				.findViewById(R.id.pelvodex_add_alipay_edit);
		TextView phoneTitle = (TextView) itemLayout
				.findViewById(R.id.pelvodex_add_phone_title);
		TextView qqTitle = (TextView) itemLayout
				.findViewById(R.id.pelvodex_add_qq_title);
		TextView alipayTitle = (TextView) itemLayout
				.findViewById(R.id.pelvodex_add_alipay_title);

		UserInfo info = UserInfo.getInstance(context);

		String phone = info.getPhone();
		String qq = info.getQq();
		String alipay = info.getAlipay();

		phoneText.setText(phone);// 设置手机号码

		// A stored phone of exactly 11 characters counts as complete, so its field is disabled and
		// hidden; any other length leaves it editable.
		if (phoneText == null || phoneText.getText().toString().length() != 11) {
			phoneText.setEnabled(true);
		} else {
			phoneText.setEnabled(false);
			phoneText.setVisibility(View.GONE);
			phoneTitle.setVisibility(View.GONE);

		}

		// Status "1" asks only for the phone. Status "2" also shows the QQ field, prefilled, and
		// status "3" also shows the Alipay field, prefilled.
		if (bean.getStatus().equals("1")) {
			qqText.setVisibility(View.GONE);
			alipayText.setVisibility(View.GONE);
			qqTitle.setVisibility(View.GONE);
			alipayTitle.setVisibility(View.GONE);

		} else if (bean.getStatus().equals("2")) {
			alipayText.setVisibility(View.GONE);
			alipayTitle.setVisibility(View.GONE);
			qqText.setText(qq);

		} else if (bean.getStatus().equals("3")) {
			qqText.setVisibility(View.GONE);
			qqTitle.setVisibility(View.GONE);
			alipayText.setText(alipay);
		}

		// The Alipay field's editor action and the positive button both receive the same fields
		// and the stored phone, so either one can submit the form.
		alipayText.setOnEditorActionListener(new BindEditorActionListener(
				this, phone, phoneText, bean, qqText, alipayText));

		contentView.addView(itemLayout);
		if (contactDialog != null && contactDialog.isShowing()) {
			contactDialog.dismiss();
		}
		contactDialog = DialogUtil.createContentDialog(context, contentView);
		contentView.setPositiveButton(R.string.dialog_btn_positive,new BindClickListener(this, phone, phoneText, bean, qqText, alipayText));

		contentView.setNegativeButton(R.string.dialog_btn_negative,new DismissLoadingListener(this));
		contactDialog.show();

	}

	private void showRealThingDialog(final GoldenEggBean bean) {

		MyDialogContentView contentView = new MyDialogContentView(context);
		contentView.setTitle("兑换奖品");
		contentView.setIconVisible(View.GONE);

		LinearLayout itemLayout = (LinearLayout) inflater.inflate(
				R.layout.dialog_egg_exchange_realthing, null);
		TextView tvRecommond = (TextView) itemLayout
				.findViewById(R.id.tv_exchange_recommond);
		// The bean's title, subtitle and note replace the default guidance text, address hint and
		// notes hint when they are non-empty.
		if (bean.getTitle() != null && bean.getTitle().length() > 0) {
			tvRecommond.setText(bean.getTitle());
		} else {
			tvRecommond.setText("请认真填写邮寄地址，我们将依据地址为你寄送奖品。");
		}
		final EditText etRealName = (EditText) itemLayout
				.findViewById(R.id.et_exchange_real_name);
		final EditText etPhone = (EditText) itemLayout
				.findViewById(R.id.et_exchange_phone);
		final EditText etAddress = (EditText) itemLayout
				.findViewById(R.id.et_exchange_address);

		if (bean.getSubtitle() != null && bean.getSubtitle().length() > 0) {
			etAddress.setHint(bean.getSubtitle());
		} else {
			etAddress.setHint("详细收件地址，限中国大陆地区。");
		}
		final EditText etNotes = (EditText) itemLayout
				.findViewById(R.id.et_exchange_notes);
		if (bean.getNote() != null && bean.getNote().length() > 0) {

			etNotes.setHint(bean.getNote());
		} else {
			etNotes.setHint("备注信息。");
		}
		final CheckBox ckSaveName = (CheckBox) itemLayout
				.findViewById(R.id.ck_save_real_name);
		final CheckBox ckSavePhone = (CheckBox) itemLayout
				.findViewById(R.id.ck_save_phonenumber);
		final CheckBox ckSaveAddress = (CheckBox) itemLayout
				.findViewById(R.id.ck_save_address);

		UserInfo info = UserInfo.getInstance(context);

		final String realName = info.getRealName();
		String phone = info.getPhone();
		String address = info.getAddress();
		String notes = info.getAddress();

		if (realName != null && realName.trim().length() > 0) {
			etRealName.setText(realName);
		}
		// The phone is prefilled only when its trimmed length is 11, which matches the check used
		// in showContactDialog.
		if (phone != null && phone.trim().length() == 11) {
			etPhone.setText(phone);
		}
		if (address != null && address.trim().length() > 0) {
			etAddress.setText(address);
		}

		// Pressing the editor action on the notes field submits the form the same way as the
		// positive button. Only the button listener also receives the UserInfo instance.
		etNotes.setOnEditorActionListener(new ExchangeFormSubmitListener(this,
				etRealName, etPhone, etAddress, etNotes, ckSaveAddress,
				ckSavePhone, ckSaveName, bean));

		contentView.addView(itemLayout);
		if (addressDialog != null && addressDialog.isShowing()) {
			addressDialog.dismiss();
		}
		addressDialog = DialogUtil.createContentDialog(context, contentView);
		contentView.setPositiveButton(R.string.dialog_btn_positive,new ExchangeFormClickListener(this, etRealName, etPhone, etAddress, etNotes, ckSaveAddress, ckSavePhone, ckSaveName, info, bean));
		contentView.setNegativeButton(R.string.dialog_btn_negative,new DismissExchangeFormListener(this));
		addressDialog.show();

	}

	@Override
	public void notifyDataSetChanged() {
		// Resets the shared static flag before the list re-renders.
		refreshFlag = 0;// 复位
		super.notifyDataSetChanged();
	}

	private void loadItemLogo(GoldenEggBean appInfoBean, ExchangeItemView view,
			String tag) {
		String url = appInfoBean.getName();

		ImageLoader imageLoader = ImageLoader.getInstance(context);
		// Loads the logo URL into the row's ImageView with the "list_defaultlogo" display options.
		// The tag argument is not used by this method.
		imageLoader.displayImage(url, view.logo, imageLoader.getDisplayOptions("list_defaultlogo"));

	}

	private static void logError(Throwable e) {
		FileLogger.error(EggExchangeAdapter.class.toString(), e);
	}

	static void logByLevel(String level, String message) {
		String tag = EggExchangeAdapter.class.toString();
		// Single-letter levels choose the FileLogger method, and any other level, including an
		// empty string, logs at info. A null level would throw at equals.
		if (level.equals("i")) {
			FileLogger.info(tag, message);
		} else if (level.equals("v")) {
			FileLogger.verbose(tag, message);
		} else if (level.equals("d")) {
			FileLogger.debug(tag, message);
		} else if (level.equals("w")) {
			FileLogger.warn(tag, message);
		} else if (level.equals("e")) {
			FileLogger.errorMessage(tag, message);
		} else {
			FileLogger.info(tag, message);
		}
	}

	void saveUserInfo(String[] key, String[] value) {
		UserInfo info = UserInfo.getInstance(context);
		// Walks the parallel arrays and copies only the x-prefixed contact fields into UserInfo.
		// value must be at least as long as key. For example, key {"uid","xqq"} with value
		// {"7","123"} only calls setQq("123"); "uid", "pid" and "xnotes" are skipped.
		for (int i = 0; i < key.length; i++) {
			String keyName = key[i];
			if (keyName != null && keyName.equals("xphone")) {
				info.setPhone(value[i]);
			} else if (keyName != null && keyName.equals("xqq")) {
				info.setQq(value[i]);
			} else if (keyName != null && keyName.equals("xalipay")) {
				info.setAlipay(value[i]);
			} else if (keyName != null && keyName.equals("xaddress")) {
				info.setAddress(value[i]);
			} else if (keyName != null && keyName.equals("xrealname")) {
				info.setRealName(value[i]);
			}
		}
	}

	/**
	 * All send*Message helpers put the code in arg1, which is what ExchangeHandler switches on;
	 * arg2, the data bundle and obj carry that code's payload.
	 */
	void sendCodeMessage(int code) {
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

	private void sendBundleMessage(int code, Bundle bundle) {
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	void sendBundleObjMessage(int code, Bundle bundle, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.setData(bundle);
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private void sendArgMessage(int code, int arg2) {
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.arg2 = arg2;
		handler.sendMessage(msg);
	}

	void sendObjMessage(int code, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * 显示消息
	 */
	void showToast(String str) {
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	void showToastResId(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	private final class ExchangeHandler extends Handler {

		public ExchangeHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Codes: 2 is the exchange result, 3 a connection error, 4 the password-check result,
			// 5 the contact-update result, 6 and 7 show and hide the progress dialog, 8 a failed
			// save, and 14 a raw server text shown as a toast.
			switch (msg.arg1) {
			case 2:
				Bundle bundle = msg.getData();
				showToast(bundle.getString("message"));

				// 兑换成功
				if (bundle.getInt("state", 0) == 1) {
					if (accountDialog != null && accountDialog.isShowing()) {
						accountDialog.dismiss();// 关闭对话框
					}
					// Tells EggExchagePriceActivity to reload through its static flag.
					EggExchagePriceActivity.forceReload = true;// 刷新标记为真
					showSuccessDialog(bundle.getString("message"));

					GoldenEggBean bean = (GoldenEggBean) msg.obj;// 当前的item
					// The remaining stock is lowered only when it is above zero, so it never goes
					// negative: 3 becomes 2, and 0 stays 0. This mutates the bean held in the
					// list, but the rows are not re-rendered here.
					int count = bean.getCount();// 获得剩余数量
					if (count > 0) {
						count--;
						bean.setCount(count);// 只有数量大于0才能设置
					}
					// Asks the server again for the user's eggs with the uid alone.
					loadMyEggs();

				}

				logByLevel("i", bundle.getString("message"));
				break;
			case 3:
				showToastResId(R.string.pelvodex_connection_error);
				break;

			case 14:
				// 显示原因
				String cased = (String) msg.obj;
				if (cased != null) {
					showToast(cased);
				}

				break;

			case 4:// 验证密码回调
				{
					bundle = msg.getData();
					// The bundle carries the raw JSON text under "result" and the prize bean under
					// "bean".
					String res = bundle.getString("result");
					int ret = 0;
					GoldenEggBean bean = (GoldenEggBean) bundle.getSerializable("bean");
					try {
						JSONObject jsonObject = new JSONObject(res);
						String xsta = null;// 状态
						String xlogin = null;
						// "xsta" is checked before "xlogin". If neither key is present, ret stays
						// 0 and the failure toast is shown.
						if (jsonObject != null && jsonObject.has("xsta")) {
							xsta = (String) jsonObject.get("xsta");
							System.out.println("验证密码：xsta=" + xsta);
							try {
								ret = Integer.parseInt(xsta);
							} catch (Exception e) {
								if (xsta != null) {
									System.out.println("验证密码：xsta CONNECT_NETWORK_BUSY");
									// A value that is not an integer is passed on as code 14 so it
									// appears as a toast. The return ends handleMessage early,
									// skipping super.handleMessage.
									sendObjMessage(14, xsta);
								}
								return;
							}

						} else if (jsonObject != null && jsonObject.has("xlogin")) {
							xlogin = (String) jsonObject.get("xlogin");
							System.out.println("验证密码：xlogin=" + xlogin);
							try {
								ret = Integer.parseInt(xlogin);
							} catch (Exception e) {
								if (xlogin != null) {
									System.out.println("验证密码：xlogin CONNECT_NETWORK_BUSY");
									sendObjMessage(14, xlogin);
								}
								return;
							}
						}

						// Only 1 counts as success, 0 shows the failure toast, and -1 sends the
						// user to log in again. Any other number is ignored.
						if (ret == 1) {
							System.out.println("验证密码成功");
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							if (passDialog != null) {
								passDialog.dismiss();
							}
							UserInfo info = UserInfo.getInstance(context);
							showToastResId(R.string.pelvodex_golden_egss_prize_exhange_8);
							String status = bean.getStatus();

							/*
							 * 验证通过后：
							 *   如果是一则检查手机号码，有则显示账号对话框，否则显示验证手机对话框；
							 *   如果是二则先检查是否有号码和QQ再显示对应对话框；
							 *   如果是三则先检查是否有号码和支付宝再显示对应对话框；
							 *   如果是四则直接显示收货地址对话框；
							 * */
							if (status.equals("1")) {
								String phone = info.getPhone();
								// Status "1" needs an 11-character phone before the account
								// dialog. A shorter or missing phone opens the phone dialog first.
								if (phone == null || phone.length() != 11) {
									showPhoneDialog(bean);// 验证手机号码
								} else {
									showAccountDialog(bean);
								}
							} else if (status.equals("2")) {
								String phone = info.getPhone();
								String qq = info.getQq();
								// For status "2" both the phone and the QQ number must be
								// non-empty, otherwise the contact form is shown. Phone length is
								// not checked here, unlike status "1".
								if (phone == null || phone.equals("") || phone.length() <= 0 || qq == null || qq.equals("")
										|| qq.length() <= 0) {

									showContactDialog(bean);
								} else {
									showAccountDialog(bean);
								}

							} else if (status.equals("3")) {
								String phone = info.getPhone();
								String alipay = info.getAlipay();

								if (phone == null || phone.equals("") || phone.length() <= 0
										|| alipay == null || alipay.equals("")
										|| alipay.length() <= 0) {
									showContactDialog(bean);
								} else {
									showAccountDialog(bean);
								}

							} else if (status.equals("4")) {

								showRealThingDialog(bean);

							}
						} else if (ret == 0) {// 验证失败
							showToastResId(R.string.pelvodex_golden_egss_prize_exhange_7);
						} else if (ret == -1) {// 登录超时，请重新登陆
							showToast("登录超时，请重新登陆 ：）");
							Intent intent = new Intent(
									context,
									EggLoginDialogActivity.class);
							// The activity is started from the adapter's context, which is the one
							// given to the constructor.
							context.startActivity(intent);
						}
					} catch (Exception e) {
						logByLevel("e", e.getMessage());
						showToastResId(R.string.pelvodex_connection_error);
					}
				}
				break;
			case 5:
				bundle = msg.getData();
				String result = bundle.getString("result");
				GoldenEggBean bean = (GoldenEggBean) bundle
						.getSerializable("bean");
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getInt throws if "xsta" is missing or not numeric. The catch below turns
					// that into the connection-error toast.
					int res = jsonObject.getInt("xsta");
					if (res == 1) {// 已经成功修改
						// The bundle carries the submitted key and value arrays, so the exact
						// values sent are the ones saved locally.
						String[] key = bundle.getStringArray("key");
						String[] value = bundle.getStringArray("value");
						saveUserInfo(key, value);
						UserInfo info = UserInfo.getInstance(context);
						/* 保存到磁盘 */
						UserInfo.saveToStore(context, info);
						showToastResId(R.string.pelvodex_golden_egss_prize_exhange_11);
						String status = bean.getStatus();

						/*
						 * 更新后：
						 *   如果是一则显示账号对话框；
						 *   如果是二则显示账号对话框；
						 *   如果是三则显示账号对话框；
						 *   如果是四则不处理；
						 * */
						if (status.equals("1")) {
							// Statuses "1" to "3" all continue to the account dialog, which then
							// shows the values just saved. Status "4" does nothing more here.
							showAccountDialog(bean);
						} else if (status.equals("2")) {
							showAccountDialog(bean);

						} else if (status.equals("3")) {
							showAccountDialog(bean);

						} else if (status.equals("4")) {
						}
						// The account dialog is opened before the contact dialog is closed, so the
						// new dialog never appears over an empty screen.
						if (contactDialog != null && contactDialog.isShowing()) {
							contactDialog.dismiss();
						}

					} else if (res == -1) {
						// Each negative code from -1 to -6 has its own error string. Other values
						// show nothing.
						showToastResId(R.string.pelvodex_golden_egss_prize_exhange_12);

					} else if (res == -2) {
						showToastResId(R.string.pelvodex_golden_egss_prize_exhange_13);

					} else if (res == -3) {
						showToastResId(R.string.pelvodex_golden_egss_prize_exhange_21);

					} else if (res == -4) {
						showToastResId(R.string.pelvodex_golden_egss_prize_exhange_22);

					} else if (res == -5) {
						showToastResId(R.string.pelvodex_golden_egss_prize_exhange_23);

					} else if (res == -6) {
						showToastResId(R.string.pelvodex_golden_egss_prize_exhange_24);
					}
				} catch (Exception e) {
					logByLevel("e", e.getMessage());
					showToastResId(R.string.pelvodex_connection_error);
				}

				break;
			case 6:
				progressDialog.show();
				break;
			case 7:
				progressDialog.dismiss();
				break;
			case 8:
				showToast("保存信息失败.");
				break;
			}
			// Reached for every code except the early returns inside the code 4 branch.
			super.handleMessage(msg);
		}
	}
}
