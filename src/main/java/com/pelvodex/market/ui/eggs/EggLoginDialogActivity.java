/*
 * Shows a login form in a window sized like a dialog, checks the entered name and password, posts
 * them to a login endpoint and acts on the numeric status the server returns. Input goes from the
 * edit fields through checkData, which does local checks and toasts and stops on bad input, into
 * executeLogin, which sorts the name into email, phone or plain user name. It then goes to login,
 * which puts the credentials into the UserBean singleton and starts an asynchronous request. The
 * request callback parses the JSON reply and posts a Message to MyHandler on the main looper.
 * MyHandler closes the progress dialog, shows the outcome and finishes the activity on success,
 * while register and forgot-password taps are passed on by broadcast.
 */
package com.pelvodex.market.ui.eggs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.EggAsyncRequestApi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.MainFrameActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.ui.eggs.utils.EggRequestManager;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.LogUtil;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class EggLoginDialogActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message types stored in arg1 and switched on by MyHandler; for REQUEST_LOGIN the server
	 * status travels in arg2.
	 */
	private final static int REQUEST_LOGIN = 2;
	private final static int CONNECT_ERROR = 3;
	private final static int CONNECT_NETWORK_BUSY = 14;
	private ImageView iv_logo = null;
	private TextView btn_register = null;
	private Button btn_back = null;
	private Button btn_login = null;
	private EditText edit_user_name = null;
	private EditText edit_password = null;
	private TextView tv_look_up_pass = null;
	private CheckBox ck_check_pass = null;
	/**
	 * Built in initUtil on the main looper, so messages posted from the request callback are
	 * handled where views may be changed.
	 */
	private MyHandler handler = null;
	/**
	 * Account kind sent as the xpn field: e for an email, p for an 11-character name starting with
	 * 1, u otherwise; checkData and executeLogin each recompute it.
	 */
	private String xpn = "";
	private EggAccountFilter eggFilter = null;
	/**
	 * Progress dialog shown only for a login started by the button or the Done key; an auto login
	 * creates none, which is why MyHandler checks for null before dismissing.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_egg_login_main);
		Intent intent = getIntent();
		// Missing extras give false and null, and both are written into static CommonUtil fields,
		// replacing whatever an earlier launch left there.
		CommonUtil.isAutoGoToUserCenter = intent.getBooleanExtra("isFormQrGift",false);
		CommonUtil.qrGiftCode = intent.getStringExtra("qrGiftCode");
		initActivityStyle();
		initUtil();
		initView();
		setLisetener();
		// Must run after initView, because autoLogin writes into the edit fields that initView
		// looks up.
		autoLogin(getIntent());
		setCanceledOnTouchOutside(true);
	}

	private void initActivityStyle() {
		getWindowManager();
		final WindowManager.LayoutParams p = getWindow().getAttributes();
		// Width is 90% of CommonUtil.nowWidth with the fraction cut off, e.g. 720 px gives 648 px.
		p.width = (int) (CommonUtil.nowWidth * 0.9); // 宽度设置为屏幕的x
		p.alpha = 1.0f; // 设置本身透明度
		p.dimAmount = 0.4f; // 设置黑暗度
		getWindow().setAttributes(p);
	}

	private void initUtil() {
		handler = new MyHandler(getMainLooper());
		eggFilter = EggAccountFilter.getInstance();
	}

	private void initView() {
		iv_logo = (ImageView) findViewById(R.id.logo);
		btn_register = (TextView) findViewById(R.id.pelvodex_login_diaolg_register_button);
		btn_back = (Button) findViewById(R.id.pelvodex_login_diaolg_back);
		btn_login = (Button) findViewById(R.id.pelvodex_login_dialog_login);
		edit_user_name = (EditText) findViewById(R.id.pelvodex_login_dialog_user_name);
		edit_password = (EditText) findViewById(R.id.pelvodex_login_dialog_password);
		tv_look_up_pass = (TextView) findViewById(R.id.pelvodex_look_up_pass);
		// Fills in the user name last held by UserBean so a returning user only types the
		// password.
		edit_user_name.setText(UserBean.getInstance(this).getName());
		ck_check_pass = (CheckBox) findViewById(R.id.pelvodex_pass_check_box);
		// Starts hidden, which matches the unchecked state of ck_check_pass.
		edit_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	private void setLisetener() {
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		tv_look_up_pass.setOnClickListener(this);
		edit_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				LogCat.fd("LOGIN_DEBUG", "ACTION_ID:" + actionId);
				// Only the Done action starts a login; returning true for every action consumes
				// it, so the editor's default handling never runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (checkData()) {
						dialog = MyDialogFactory.createProgressDialog(EggLoginDialogActivity.this,
								R.string.pelvodex_logining);
						dialog.show();
						executeLogin();
					}
				}
				return true;
			}
		});
		ck_check_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					System.out.println("checked");
					// Switching the input type is what shows or hides the password characters; the
					// checkbox has no other effect.
					edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				} else {
					System.out.println("not checked");
					edit_password.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
							| InputType.TYPE_CLASS_TEXT);
				}
			}
		});
	}

	private void autoLogin(Intent intent) {
		// Runs only when the intent sets auto_login; it skips checkData and shows no progress
		// dialog, and posts whatever name and password UserBean holds.
		if (intent.getBooleanExtra("auto_login", false)) {
			UserBean bean = UserBean.getInstance(this);
			edit_user_name.setText(bean.getName());
			edit_password.setText(bean.getPassword());
			executeLogin();
		}
	}

	private void executeLogin() {
		String username = edit_user_name.getText().toString().trim();
		String password = edit_password.getText().toString().trim();
		// Same split as checkData except that checkPhone is not consulted: 13800000000 (11
		// characters, leading 1) is sent as p whatever checkPhone would return.
		if (eggFilter.checkEmail(username)) {
			xpn = "e";
		} else {
			if (username.length() == 11 && username.indexOf("1") == 0) {
				xpn = "p";
			} else {
				xpn = "u";
			}
		}
		String[] keys = { "xname", "xpass", "xpn" };
		String[] values = { username, password, xpn };
		LogUtil.d("登陆", "xname=" + username + " xpn=" + xpn);
		login("http://passport.market.example/egg/market/index/login", keys, values);
	}

	/**
	 * Returns false after toasting the first problem, true otherwise; email and phone names skip
	 * the length rule, and if GBK is unsupported the exception is only logged and true is returned
	 * without the password check.
	 */
	private boolean checkData() {
		String username = edit_user_name.getText().toString().trim();
		String password = edit_password.getText().toString().trim();
		byte[] urlName;
		try {
			// 注册名验证
			urlName = username.getBytes("GBK");
			if (eggFilter.checkEmail(username)) {
				xpn = "e";
			} else {
				if (username.length() == 11 && username.indexOf("1") == 0) {
					if (eggFilter.checkPhone(username)) {
						xpn = "p";
						LogCat.fd("LOGIN_DEBUG", "手机号码:" + username);
					} else {
						xpn = "u";
						if (urlName.length == 0) {
							toastMessage(R.string.pelvodex_register_name_error_3);
							return false;
						}
						if (urlName.length < 3 || urlName.length > 15) {
							toastMessage(R.string.pelvodex_register_name_error_2);
							return false;
						}
					}
				} else {
					xpn = "u";
					// An empty name lands in this branch, because it neither passes checkEmail nor
					// has 11 characters, and gets the empty-name message first.
					if (urlName.length == 0) {
						toastMessage(R.string.pelvodex_register_name_error_3);
						return false;
					}
					// Both bounds are inclusive: 3 to 15 bytes pass.
					if (urlName.length < 3 || urlName.length > 15) {
						toastMessage(R.string.pelvodex_register_name_error_2);
						return false;
					}
				}
			}
			// The password was trimmed, so a password made only of spaces counts as empty.
			if (password.length() == 0) {
				toastMessage(R.string.pelvodex_register_pass_error_2);
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			LogCat.e("EggLoginDialogActivity", e.getMessage());
		}
		return true;
	}

	private void gotoRegisterFragmentIsRegistOrFindPassWord(boolean isPassword) {
		// Navigation is left to whatever receiver handles mmy_choose_jump: jumpType 100, with
		// comeFrom true for forgot-password and false for register.
		Intent intent = new Intent("mmy_choose_jump");
		Bundle data = new Bundle();
		data.putBoolean("comeFrom", isPassword);
		intent.putExtra("jumpType", 100);
		intent.putExtra("data", data);
		sendBroadcast(intent);
	}

	private void gotoUserCenterActivity() {
		Intent intent = new Intent("mmy_choose_jump");
		Bundle data = new Bundle();
		intent.putExtra("jumpType", 101);
		intent.putExtra("jumpfrom", 778);
		intent.putExtra("data", data);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity against the fields set in initView.
		if (btn_login == v) {
			if (checkData()) {
				dialog = MyDialogFactory.createProgressDialog(this, R.string.pelvodex_logining);
				dialog.show();
				executeLogin();
			}
		} else if (btn_register == v) {
			// Register and forgot-password both close this window right after their broadcast.
			gotoRegisterFragmentIsRegistOrFindPassWord(false);
			finish();
		} else if (btn_back == v) {
			finish();
		} else if (tv_look_up_pass == v) {
			gotoRegisterFragmentIsRegistOrFindPassWord(true);
			finish();
		}
	}

	private void login(final String url, String[] key, String[] value) {
		// The arrays are read by position (name, password, xpn), and these values sit in UserBean
		// before any reply, so they stay there even when the login fails.
		UserBean bean = UserBean.getInstance(this);
		bean.setName(value[0]);
		bean.setPassword(value[1]);
		bean.setType(value[2]);

		EggAsyncRequestApi asyncrequest = EggHttpApiFactory.createEggHttpApi();
		LogUtil.e("登录接口", "  url    " + url);
		// Results reach the views only through sendMessage, which queues them for MyHandler on the
		// main looper.
		asyncrequest.request(this, url, key, value, 1,
				new RequestHttpListenerAdapter() {
					@Override
					public void onRequestError(Throwable e) {
						// Network failure ends as CONNECT_ERROR, which closes the progress dialog
						// and shows the connection-error toast.
						sendMessage(CONNECT_ERROR, null);
						test(e.getMessage());
						super.onRequestError(e);
					}

					@Override
					public <T> void onRequestEnd(T result) {
						try {
							String loginResult = (String) result;
							LogUtil.e("就是这样出错了     111    " + loginResult);
							LogUtil.i("URL", url);
							LogUtil.i("11", "个人检测：" + loginResult);
							LogCat.fd("LOGIN_DEBUG", "loginResult:" + loginResult);
							JSONObject json = new JSONObject(loginResult);
							// A non-string xsta throws ClassCastException and ends in
							// CONNECT_ERROR; a string that is not a number is forwarded as obj
							// under CONNECT_NETWORK_BUSY, which only closes the progress dialog.
							String xsta = (String) json.get("xsta");
							int xstaInt = 0;
							try {
								xstaInt = Integer.parseInt(xsta);
							} catch (Exception e) {
								if (xsta != null) {
									sendMessage(CONNECT_NETWORK_BUSY, xsta);
								}
								return;
							}
							// Status 1 is success: the profile fields replace those in UserBean
							// and are saved before the handler is told, so the broadcast it sends
							// carries the new data. A missing field throws JSONException and ends
							// in CONNECT_ERROR.
							if (xstaInt == 1) {
								UserBean bean = UserBean.getInstance(EggLoginDialogActivity.this);
								String head_image_url = json.getString("xavatar");// 头像
								bean.setSession_id(json.getString("xsession"));// session
								bean.setUid(json.getString("xuid"));// 用户id
								bean.setGolden_eggs(json.getInt("xegg"));// 金蛋数
								bean.setName(json.getString("xname"));// 用户名
								// Taken from the field untrimmed, unlike the trimmed value that
								// was sent.
								bean.setPassword(edit_password.getText().toString());
								bean.setPhone(json.getString("xphone"));
								bean.setQQ(json.getString("xqq"));
								bean.setAlipay(json.getString("xalipay"));
								bean.setRegnum(json.getString("xregnum"));
								bean.setLogo(head_image_url);
								bean.setState("1");
								UserBean.setLoginOutType("登陆成功");
								UserBean.saveUserInfor(EggLoginDialogActivity.this, bean);
								sendMessage(REQUEST_LOGIN, xstaInt);
							} else if (xstaInt == -4) {
								String freezeinfo = json.getString("frozenreason");
								sendMessage(REQUEST_LOGIN, xstaInt, freezeinfo);
							} else {
								sendMessage(REQUEST_LOGIN, xstaInt);
							}
						} catch (Exception e) {
							String mess = e.getMessage();
							mess = " 就是这出错啦 " + mess;
							LogCat.e("MMYEggloginDialogActivity", mess);
							LogUtil.e("就是这样出错了" + mess);
							sendMessage(CONNECT_ERROR, null);
						}
					}
				});
	}

	/**
	 * Builds an alert from the download_size_dialog layout with its checkbox hidden and shows des.
	 * The OK button closes the alert and this activity, while the other button opens
	 * EggIntroduceGoldEggActivity and leaves this activity open. The local dialog hides the
	 * progress-dialog field inside this method.
	 */
	private void createFreezeDialog(final Context context, String des) {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setIcon(R.drawable.nf_icon);
		view.setTitle(R.string.pelvodex_dialog_error_title);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);
		TextView show_message = (TextView) layout.findViewById(R.id.show_message);
		show_message.setText(des);
		CheckBox not_prompt = (CheckBox) layout.findViewById(R.id.not_prompt);
		not_prompt.setText("下次不再提示");
		not_prompt.setVisibility(View.GONE);
		not_prompt.setChecked(true);
		view.addView(layout);
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(this, view);
		view.setButton_3("确定", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		view.setButton_1("联系客服", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(context, EggIntroduceGoldEggActivity.class);
				startActivity(intent);
			}
		});
		dialog.show();
	}

	/**
	 * Switches on arg1 for the message type and, for REQUEST_LOGIN, on arg2 for the server status;
	 * a status other than 1, -1, -3 or -4 only closes the progress dialog.
	 */
	private final class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			case CONNECT_NETWORK_BUSY: {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
				break;
			case REQUEST_LOGIN: {
				if (dialog != null) {
					dialog.dismiss();
				}
				// On success it toasts, re-checks unfinished egg tasks when MainFrameActivity
				// allows it, broadcasts the updated UserBean with type 2 and then finishes.
				if (msg.arg2 == 1) {
					EggLoginDialogActivity.this.toastMessage(R.string.pelvodex_login_success);
					if (MainFrameActivity.isOpenCheckEggsTask) {
						EggRequestManager.getInstance().checkHavaNotFinishEggTask(
								MainFrameActivity.context);
					}
					Intent intent = new Intent("mmy_refresh_top_banner");
					intent.putExtra("type", 2);
					intent.putExtra("bean", UserBean.getInstance());
					sendBroadcast(intent);
					finish();
				} else if (msg.arg2 == -1) {
					EggLoginDialogActivity.this.toastMessage(R.string.pelvodex_register_name_error_6);
				} else if (msg.arg2 == -3) {
					EggLoginDialogActivity.this.toastMessage(R.string.pelvodex_register_pass_error_4);
				} else if (msg.arg2 == -4) {
					// The frozen account is logged out locally before the freeze dialog opens, and
					// a default text is used when no reason was attached.
					EggLoginDialogActivity.this.toastMessage(R.string.pelvodex_login_error_2);
					UserBean.getInstance(EggLoginDialogActivity.this).loginOut(false, "server,用户冻结");
					// 创建冻结对话框
					createFreezeDialog(EggLoginDialogActivity.this,
							msg.obj == null ? "您的账户已经被冻结" : msg.obj.toString());

				}
			}
				break;
			case CONNECT_ERROR: {
				if (dialog != null) {
					dialog.dismiss();
				}
				EggLoginDialogActivity.this.toastMessage(R.string.pelvodex_connection_error);
			}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Each overload reuses a Message from the handler's pool and puts the type in arg1; this one
	 * puts the server status in arg2.
	 */
	private void sendMessage(int type, int arg) {
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.arg2 = arg;
		handler.sendMessage(msg);
	}

	/**
	 * Calls passing a literal null, such as the CONNECT_ERROR ones, resolve here because Bundle is
	 * more specific than Object; setData(null) attaches no bundle.
	 */
	private void sendMessage(int type, Bundle bundle) {
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Used for CONNECT_NETWORK_BUSY, with the raw xsta text as obj.
	 */
	private void sendMessage(int type, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	/**
	 * Used for status -4, with the freeze reason as obj.
	 */
	private void sendMessage(int type, int arg, Object obj) {
		Message msg = handler.obtainMessage();
		msg.arg1 = type;
		msg.arg2 = arg;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	private void toastMessage(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	private void toastMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Page end is reported before the session pause, the reverse of the start-then-resume order in
	 * onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().toString());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().toString());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void clear() {

	}

	@Override
	public void finish() {
		super.finish();

	}

}
