/*
 * Lets the user edit one account field, or change the password, then sends the change to a server
 * and stores the accepted value locally. The "position" extra picks which field and which edit
 * view is shown, and the "data" extra holds the current value. Save, the back button and the
 * keyboard's action key all start the work: input is checked first, then a request is posted
 * through submitRunnable. Reply callbacks report back only through handler messages that put the
 * message kind in arg1 and a status in arg2. MyHandler then shows the result, saves to UserBean on
 * success and finishes the activity.
 */
package com.pelvodex.market.ui.eggs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.ui.BaseActivity;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.utils.EggAccountFilter;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.TitleAndButtonTopView;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.vo.UserBean;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class EggUpdateUserInfoItemActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Message kinds are carried in arg1, not in what, and MyHandler switches on arg1. This kind
	 * carries the server status for a single-field edit in arg2.
	 */
	private static final int SUBMIT_REGISTER_DATA = 2;

	/**
	 * Posted when a request fails or its reply cannot be parsed; the handler shows a connection
	 * error toast for it.
	 */
	private static final int CONNECT_ERROR = 3;

	/**
	 * Used twice: submitRunnable uses it to pick the password reply handler, and the handler uses
	 * it as the message kind for that reply's status.
	 */
	private static final int UPDATE_PASS = 4;

	/**
	 * Also used twice: it picks the address reply handler, and as a message it is only posted with
	 * arg2 set to -1, which shows an error toast.
	 */
	private static final int UPDATE_ADDRESS = 5;

	private static final int UPDATE_OTHER = 6;
	
	private static final int CHECK_PASS = 100;
	
	private static final int UPDATE_ERROR = 101;

	private LinearLayout layout = null;

	private Button back = null;

	private Button save = null;

	private EditText edit = null;

	private TextView tipText = null;

	/**
	 * Set from the "position" extra, or -1 when that extra is absent. Values 1 to 7 and 9 each
	 * edit one field; 8 switches to the password form.
	 */
	private int type = 0;

	private MyHandler handler = null;

	/**
	 * The server key for the edited field. submitData sends it twice: as the value of "htype" and
	 * as the key of the new value. For example, type 4 sends htype=xemail and xemail=<text>.
	 */
	private String temp_key = null;
	
	//传过来的数据
	private String result_data = null;

	/**
	 * Stops onClick from starting a second single-field submit while one is running. It is set
	 * before the unchanged-value test, and the reply callbacks clear it.
	 */
	private boolean isSaveDataing = false;

	private ProgressDialog progressDialog = null;

	private LinearLayout update_pass_layout = null;

	/**
	 * Holds one entry per child of the password layout, in layout order. Indices 0, 1 and 2 are
	 * read as the old password, the new password and the confirmation.
	 */
	private EditText[] edit_pass = null;

	private CheckBox pass_check_box = null;

	private EggAccountFilter eggFilter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The platform only accepts requestWindowFeature before content is added, so this call
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_egg_user_infor_update_item_main);
		// Creates the handler, filter and progress dialog before setListener attaches the
		// listeners that use them.
		initUtil();
		Intent intent = getIntent();
		intiView(intent);
		setListener();
	}

	private void initUtil() {
		// Bound to the main looper, so handleMessage and the view work it does run on the main
		// thread, whatever thread the request callbacks arrive on.
		handler = new MyHandler(getMainLooper());
		eggFilter = EggAccountFilter.getInstance();
		progressDialog = MyDialogFactory.createProgressDialog(
				EggUpdateUserInfoItemActivity.this,
				R.string.pelvodex_golden_egss_prize_exhange_6);
		progressDialog.setCanceledOnTouchOutside(false);
	}

	private void intiView(Intent intent) {
		View topView = findViewById(R.id.ra_egg_update_top);
		TitleAndButtonTopView title = new TitleAndButtonTopView(this, topView);
		back = title.findButtonView();
		save = (Button) findViewById(R.id.btn_save_update);
		layout = (LinearLayout) findViewById(R.id.pelvodex_edit_layout);
		tipText = (TextView) findViewById(R.id.pelvodex_tip);
		type = intent.getIntExtra("position", -1);
		result_data = intent.getStringExtra("data");
		System.out.println("========= type ======"+type);
		// Each branch picks a child of the shared edit layout, plus its hint, title, server key
		// and tip. Phone uses child 2; email, QQ and Alipay share child 1.
		if (type == 1) { // 用户名
			edit = (EditText) layout.getChildAt(0);
			edit.setHint(R.string.pelvodex_update_1);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改用户名");
			temp_key = "xname";
			tipText.setText(R.string.pelvodex_update_tip_1);

		} else if (type == 2) {
			edit = (EditText) layout.getChildAt(0);
			edit.setHint(R.string.pelvodex_update_2);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改");
			temp_key = "xrealname";
			tipText.setText(R.string.pelvodex_update_tip_2);
		} else if (type == 3) {
			edit = (EditText) layout.getChildAt(2);
			edit.setHint(R.string.pelvodex_phone_number);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改手机号");
			temp_key = "xphone";
			tipText.setText(R.string.pelvodex_update_tip_3);
		} else if (type == 4) {
			edit = (EditText) layout.getChildAt(1);
			edit.setHint(R.string.pelvodex_update_3);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改邮箱");
			temp_key = "xemail";
			tipText.setText(R.string.pelvodex_update_tip_4);
		}else if (type == 5) {
			edit = (EditText) layout.getChildAt(3);
			edit.setHint(R.string.pelvodex_update_9);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改身份证");
			temp_key = "xidentitycard";
			tipText.setText(R.string.pelvodex_update_tip_5);
		}else if (type == 6) {
			edit = (EditText) layout.getChildAt(1);
			edit.setHint(R.string.pelvodex_update_14);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改QQ帐号");
			temp_key = "xqq";
			tipText.setText(R.string.pelvodex_update_tip_6);
		}else if (type == 7) {
			edit = (EditText) layout.getChildAt(1);
			edit.setHint(R.string.pelvodex_update_15);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改支付宝帐号");
			temp_key = "xalipay";
			tipText.setText(R.string.pelvodex_update_tip_7);
		}else if (type == 8) {
			// In password mode, edit still points at child 3 so the common lines after the chain
			// have a view. initUpdatePassView then hides that whole layout.
			temp_key = "xpass";
			edit = (EditText) layout.getChildAt(3);
			title.setTitle("修改密码");
			initUpdatePassView();
			tipText.setText(R.string.pelvodex_update_tip_8);
		}else if (type == 9) {
			edit = (EditText)layout.getChildAt(4);
			edit.setHint(R.string.pelvodex_update_18);
			edit.setOnEditorActionListener(new MyOnEditKeyListener());
			title.setTitle("修改地址");
			temp_key = "xaddress";
			tipText.setText(R.string.pelvodex_update_tip_9);
		}
		// Every branch assigns edit. The current value is prefilled here, and the same value is
		// compared later so an unchanged entry is not submitted.
		edit.setText(result_data);
		edit.setVisibility(View.VISIBLE);
	}

	/*
	 * 更改密码的view
	 */
	private void initUpdatePassView() {

		update_pass_layout = (LinearLayout) findViewById(R.id.pelvodex_update_pass_layout);
		if (type == 8) {
			layout.setVisibility(View.GONE);
			update_pass_layout.setVisibility(View.VISIBLE);

			// The array size follows the password layout's child count, and each child is cast to
			// EditText. Only the third field, the confirmation, gets the action-key listener.
			edit_pass = new EditText[update_pass_layout.getChildCount()];
			for (int i = 0; i < edit_pass.length; i++) {
				edit_pass[i] = (EditText) update_pass_layout.getChildAt(i);
				if (i == 2) {
					edit_pass[i].setOnEditorActionListener(new MyOnEditKeyListener());
				}
				LogCat.fd("FENGYAGANG", "edit:" + i + " = " + edit_pass[i]);
			}
			// When a current value was passed in, the old-password label and field are hidden and
			// the field is filled with that value. checkUpdataPassData therefore still sees a
			// non-empty old password, and the submit adds ispassword=1.
			if (result_data!=null&&result_data.length()>0) {
				((TextView)update_pass_layout.getChildAt(0)).setVisibility(View.GONE);
				edit_pass[0].setVisibility(View.GONE);
				edit_pass[0].setText(result_data);
			}

			pass_check_box = (CheckBox) findViewById(R.id.pelvodex_pass_check_box);
			pass_check_box.setVisibility(View.VISIBLE);
			// Switches every password field between visible and masked text input when the box is
			// toggled.
			pass_check_box
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								System.out.println("checked");
								for (int i = 0; i < edit_pass.length; i++) {
									LogCat.fd("FENGYAGANG", "edit i:" + i);
									edit_pass[i]
											.setInputType(InputType.TYPE_CLASS_TEXT
													| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
								}
							} else {
								System.out.println("not checked");
								for (int i = 0; i < edit_pass.length; i++) {
									edit_pass[i]
											.setInputType(InputType.TYPE_CLASS_TEXT
													| InputType.TYPE_TEXT_VARIATION_PASSWORD);
								}
							}

						}
					});
			// Leaves the box unchecked. The listener only runs when the checked state actually
			// changes.
			pass_check_box.setChecked(false);
		}
	}

	private void setListener() {
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	/**
	 * Returns true only when data passes the rule for itemType; otherwise it toasts the reason.
	 * The default branch returns false, which covers type 8, whose input checkUpdataPassData
	 * validates instead. Exceptions can come from the GBK encoding.
	 */
	private boolean checkData(int itemType, String data) throws Exception {
		boolean isSave = true;
		switch (itemType) {

		case 1:
			// Length is measured in GBK bytes: an ASCII character counts 1 and a Chinese character
			// counts 2. "ab" is 2 bytes and is rejected; two Chinese characters make 4 bytes and
			// pass. The 15-byte limit allows at most 7 Chinese characters.
			byte[] name = data.getBytes("GBK");
			if (name.length == 0) {
				toastMessage(R.string.pelvodex_register_name_error_3);
				isSave = false;
			} else if (name.length < 3 || name.length > 15) {
				toastMessage(R.string.pelvodex_register_name_error_2);
				isSave = false;
			} else if (data.indexOf("小蚂蚁") == 0) {
				toastMessage(R.string.pelvodex_register_name_error_1);
				isSave = false;
			} else if (data.indexOf("游客") == 0) {
				toastMessage(R.string.pelvodex_register_name_error_7);
				isSave = false;
			}
			break;
		case 2:
			// Bytes in the default charset are only used here to test for empty input.
			byte[] realname = data.getBytes();
			if (realname.length == 0) {
				MMYToast.toastShort(this,"真实姓名不能为空");
				isSave = false;
			} else if (!eggFilter.checkChineseName(data)) {
				toastMessage(R.string.pelvodex_look_up_pass_23);
				isSave = false;
			}

			break;
		case 3:
			// Requires exactly 11 characters with '1' first, then the filter's phone check. For
			// example, "13800000000" passes the first two tests.
			if (data.length() != 11 || data.indexOf("1") != 0
					|| !eggFilter.checkPhone(data)) {
				isSave = false;
				toastMessage(R.string.pelvodex_look_up_pass_23);
			}
			break;
		case 4:
			isSave = eggFilter.checkEmail(data);
			if (!isSave) {
				toastMessage(R.string.pelvodex_look_up_pass_23);
			}
			break;
			
		case 5:
			// Only the length is checked here: 14 to 20 characters inclusive.
			if (data.length()<14||data.length()>20) {
				toastMessage(R.string.pelvodex_register_email_error_2);
				isSave = false;
			}
			
			break;
		case 6:
			if (!eggFilter.isQQ(data)) {
				toastMessage(R.string.pelvodex_golden_egss_prize_exhange_26);
				isSave = false;
			}
			
			break;
		case 7:
			if (!eggFilter.isAlipay(data)) {
				toastMessage(R.string.pelvodex_golden_egss_prize_exhange_25);
				isSave = false;
			}
				
			break;
		case 9:
			// Requires at least 7 characters after trimming.
			if (data.length()<=6) {
				toastMessage(R.string.pelvodex_golden_egss_prize_exhange_28);
				isSave = false;
			}
				
			break;

		default:
			isSave = false;
			break;
		}
		return isSave;
	}

	/*
	 * 检测修改密码时的输入
	 */
	private boolean checkUpdataPassData() {
		// Checks run in order: old password not empty, new password not empty, new password at
		// least 6 GBK bytes, the filter's password rule, and confirmation matching. The first
		// failure toasts and returns false.
		String old_pass = edit_pass[0].getText().toString().trim();
		String new_pass = edit_pass[1].getText().toString().trim();
		String confirm_new_pass = edit_pass[2].getText().toString().trim();
		byte[] old_pass_byte = null;
		byte[] new_pass_byte = null;
		try {
			old_pass_byte = old_pass.getBytes("GBK");
			new_pass_byte = new_pass.getBytes("GBK");
			confirm_new_pass.getBytes("GBK");
		} catch (Exception e) {
			LogCat.e("MMYEggRegistActivity", e.getMessage());
		}
		if (old_pass_byte.length == 0) {
			toastMessage(R.string.pelvodex_register_pass_error_7);
			return false;
		}
		if (new_pass_byte.length == 0) {
			toastMessage(R.string.pelvodex_register_pass_error_2);
			return false;
		}
		// "abc12" is 5 bytes and is rejected here; three Chinese characters make 6 bytes and pass
		// this test.
		if (new_pass_byte.length < 6) {
			toastMessage(R.string.pelvodex_register_pass_error_3);
			return false;
		}
		if (!eggFilter.checkPassWord(new_pass)) {
			toastMessage(R.string.pelvodex_register_pass_error_6);
			return false;
		}
		if (new_pass.equals(confirm_new_pass) && !new_pass.equals("")
				&& new_pass_byte.length > 0) {
			return true;
		} else {
			toastMessage(R.string.pelvodex_update_error_4);
			return false;
		}

	}

	/**
	 * Copies the trimmed text into the UserBean setter that matches type, then saves the bean.
	 * Type 8 changes nothing here, because the handler stores the password itself. It runs from
	 * the handler only after a status of 1.
	 */
	private void saveData() {
		UserBean shareBean = UserBean.getInstance(this);
		String data = edit.getText().toString().trim();
		LogCat.fd("FENGYAGANG", "修改的信息是:"+data);
		if (type == 1) { // 用户名
			shareBean.setName(data);
		} else if (type == 2) {
			shareBean.setRealname(data);
		} else if (type == 3) {
			shareBean.setPhone(data);
		} else if (type == 4) {
			shareBean.setEmail(data);
		}else if (type == 5) {
			shareBean.setIdentitycard(data);
		}else if (type == 6) {
			shareBean.setQQ(data);
		}else if (type == 7) {
			shareBean.setAlipay(data);
			LogCat.fd("FENGYAGANG", "修改的信息是:"+shareBean.getAlipay());
		}else if (type == 9) {
			LogCat.d("EggUpdate", "修改地址为："+data);
			shareBean.setAddress(data);
		}
		UserBean.saveUserInfor(this, shareBean);
	}

	@Override
	public void onClick(View v) {
		// Back finishes the activity without saving anything.
		if (back == v) {
			finish();
		} else if (save == v && !isSaveDataing) {
			// There are three save paths: the password form, the address (posted to a separate
			// endpoint keyed by uid), and every other field through submitData.
			if (type == 8) {
				boolean check = checkUpdataPassData();
				if (check) {
					String new_pass = edit_pass[1].getText().toString().trim();
					String old_pass = edit_pass[0].getText().toString().trim();
					String[] keys;
					String[] values;
					// The request gains the ispassword key only when a current value was passed
					// in, which is the case where the old-password field was hidden.
					if (result_data!=null&&result_data.length()>0) {
						keys = new String[] { "htype", "xpass",
								"xoldpass", "ispassword" };
						values = new String[] { "xpass", new_pass, old_pass, "1" };
					}else {
						keys = new String[] { "htype", "xpass",
								"xoldpass" };
						values = new String[] { "xpass", new_pass, old_pass };
					}
					// The dialog is shown before each request; MyHandler dismisses it when any
					// message arrives.
					progressDialog.show();
					submitRunnable(
							"http://passport.market.example/egg/market/person/manage", keys, values,
							UPDATE_PASS);
				}
			}else if(type == 9){
				
				String _data;
				try {
					_data = edit.getText().toString().trim();
					if(checkData(type, _data)){
						progressDialog.show();
						UserBean bean = UserBean.getInstance(this);
						// The phone and real-name values are sent as null, so only the address
						// carries a value.
						submitRunnable(
								"http://eggserver.market.example/v19/save.php",
								new String[] { "uid", "xphone",
										"xrealname","xaddress" },
								new String[] { bean.getUid(), null, null,_data },
								UPDATE_ADDRESS);
					}
				} catch (Exception e) {
					LogCat.e("EggUpdateUserInfo",e.getMessage());
				}
				
			} else {
				String data = edit.getText().toString().trim();
				try {
					boolean check = checkData(type, data);
					if (check) {
						isSaveDataing = true;
						// When the value is unchanged, no request is made. A success status of 1
						// is posted so the handler runs the normal path: toast, saveData, finish.
						if (data.equals(result_data)) { // 两次一样的话，不提交
							sendMessage(SUBMIT_REGISTER_DATA, 1);
							isSaveDataing = false;
						} else {
							submitData(data);
						}

					} else {
						LogCat.d("EggUpdateUserInfoItem", " 不提交 " + temp_key
								+ " " + type + "  " + data);
					}
				} catch (Exception e) {
					LogCat.e("EggUpdateUserInfoItem", e.getMessage());
				}
			}

		}
	}

	/**
	 * Builds the generic two-pair request for single-field edits and sends it on the UPDATE_OTHER
	 * path.
	 */
	private void submitData(String data) {
		String[] keys = new String[] { "htype", temp_key };
		String[] values = new String[] { temp_key, data };
		
		LogCat.fd("FENGYAGANG", "url:http://passport.market.example/egg/market/person/manage htype:"+temp_key+"  value:"+data);
		progressDialog.show();
		submitRunnable(
				"http://passport.market.example/egg/market/person/manage", keys, values,
				UPDATE_OTHER);
	}

	
	/**
	 * Posts the given keys and values to url; type selects how the reply is handled.
	 */
	public void submitRunnable(String url, String[] keys, String[] values,
			int type) {
		// The three reply handlers differ in the key they read and the message they post.
		// UPDATE_OTHER and UPDATE_PASS parse the string "xpsta" as an int; UPDATE_ADDRESS reads
		// the int "status". Any other type value sends no request.
		if (type == UPDATE_OTHER) {
			EggHttpApiFactory.createEggHttpApi().request(EggUpdateUserInfoItemActivity.this, url, keys, values,
					2,
					new EggRequestHttpListenerAdapter(1) {

						@Override
						public <T> void onLoadDataSuccess(T t) {
							try {
								JSONObject eggObject = null;
								String result = (String) t;
								LogCat.fd("FENGYAGANG", result);
								int xpsta = 0;
								// JSON errors, a missing key and a non-numeric status all end in a
								// CONNECT_ERROR message.
								eggObject = new JSONObject(result);
								String status = eggObject.getString("xpsta");
								xpsta = Integer.parseInt(status);
								// xpsta is forwarded as arg2. The handler shows a toast for 1, 0,
								// -1 and -2, and treats only 1 as success.
								sendMessage(SUBMIT_REGISTER_DATA, xpsta);
								isSaveDataing = false;

							} catch (NullPointerException e) {
								String msg = "出错啦! -> " + e.getMessage();
								LogCat.e("EggUpdateInfoItem", msg);
								sendMessage(CONNECT_ERROR, msg);
								isSaveDataing = false;
							} catch (Exception e) {
								String msg = "出错啦! -> " + e.getMessage();
								LogCat.e("EggUpdateInfoItem", msg);
								sendMessage(CONNECT_ERROR, msg);
								isSaveDataing = false;
							}

						}

						@Override
						public void onLoadDataError() {
							sendMessage(CONNECT_ERROR, null);
							isSaveDataing = false;
						}

					});
		} else if(type == UPDATE_PASS){
			EggHttpApiFactory.createEggHttpApi().request(EggUpdateUserInfoItemActivity.this, url, keys, values,
					2,
					new EggRequestHttpListenerAdapter(1) {

						@Override
						public <T> void onLoadDataSuccess(T t) {
							try {
								JSONObject eggObject = null;
								String result = (String) t;
								LogCat.fd("FENGYAGANG", result);
								int xpsta = 0;
								eggObject = new JSONObject(result);
								String status = eggObject.getString("xpsta");
								xpsta = Integer.parseInt(status);
								// A status of 1 makes the handler store the new password locally.
								sendMessage(UPDATE_PASS, xpsta);
							} catch (Exception e) {
								String msg = "出错啦! -> " + e.getMessage();
								LogCat.e("EggUpdateInfoItem", msg);
								sendMessage(CONNECT_ERROR, msg);
								isSaveDataing = false;
							}

						}

						@Override
						public void onLoadDataError() {
							sendMessage(CONNECT_ERROR, null);
							isSaveDataing = false;
						}

					});
		}else if (type == UPDATE_ADDRESS) {
			EggHttpApiFactory.createEggHttpApi().request(EggUpdateUserInfoItemActivity.this, url, keys, values,
					2,
					new EggRequestHttpListenerAdapter(1) {

						@Override
						public <T> void onLoadDataSuccess(T t) {
							try {
								JSONObject jsonObject = null;
								String string = (String) t;
								int status =0 ;
								jsonObject = new JSONObject(string);
								status = jsonObject.getInt("status");
								// Status 0 posts UPDATE_ADDRESS with -1, which shows an error
								// toast. Status 1 posts the shared success message, so saveData
								// stores the address. Other values post nothing.
								switch (status) {
								case 0:
									sendMessage(UPDATE_ADDRESS,-1);
									break;
								case 1:
									sendMessage(SUBMIT_REGISTER_DATA, status);
									break;
								}
							} catch (Exception e) {
								LogCat.e("EggUpdateUserInfoItemActivity",
										"修改信息:" + e.getMessage());
								sendMessage(CONNECT_ERROR, null);
							}
						}

						@Override
						public void onLoadDataError() {
							sendMessage(CONNECT_ERROR, null);
						}
					});
		}

	}

	private void toastMessage(int id) {
		MMYToast.toastShort(EggUpdateUserInfoItemActivity.this, id);
	}

	/**
	 * obtainMessage takes a message from the pool and targets it at this handler. arg1 holds the
	 * kind and arg2 holds the status.
	 */
	private void sendMessage(int what, int status) {
		Message m = handler.obtainMessage();
		m.arg1 = what;
		m.arg2 = status;
		handler.sendMessage(m);
	}

	/**
	 * A null literal argument, as in sendMessage(CONNECT_ERROR, null), resolves to this overload
	 * because Bundle is more specific than Object.
	 */
	private void sendMessage(int what, Bundle bundle){
		Message m = handler.obtainMessage();
		m.arg1 = what;
		m.setData(bundle);
		handler.sendMessage(m);
	
	}
	
	/**
	 * The text is placed in obj, but the handler only uses arg1 for CONNECT_ERROR.
	 */
	private void sendMessage(int what, Object object){
		Message m = handler.obtainMessage();
		m.arg1 = what;
		m.obj = object;
		handler.sendMessage(m);
	
	}
	
	private final class MyHandler extends Handler {

		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The dismiss runs first for every message kind, so any reply ends the progress
			// dialog.
			progressDialog.dismiss();
			switch (msg.arg1) {
			case SUBMIT_REGISTER_DATA:
				// Status 1 is also what the unchanged-value shortcut and the address success path
				// post.
				if (msg.arg2 == 1) { // 修改成功
					toastMessage(R.string.pelvodex_update_error_1);
					saveData();
					finish();
				} else if (msg.arg2 == 0) {
					toastMessage(R.string.pelvodex_update_error_2);
				} else if (msg.arg2 == -1) {
					toastMessage(R.string.pelvodex_update_error_3);
				} else if (msg.arg2 == -2) {
					toastMessage(R.string.pelvodex_update_error_5);
				}
				break;
			case UPDATE_PASS:
				if (msg.arg2 == 1) {
					toastMessage(R.string.pelvodex_update_error_1);
					// The new password is read again from its field, which still holds the
					// submitted text, and is saved into UserBean before finishing.
					String new_pass = edit_pass[1].getText().toString().trim();
					UserBean bean = UserBean.getInstance(EggUpdateUserInfoItemActivity.this);
					bean.setPassword(new_pass);
					UserBean.saveUserInfor(EggUpdateUserInfoItemActivity.this, bean);
					finish();
				} else if (msg.arg2 == -1) {
					toastMessage(R.string.pelvodex_update_error_2);
				} else if (msg.arg2 == -2) {
					toastMessage(R.string.pelvodex_update_error_5);
				}
				break;
			case CONNECT_ERROR:
				toastMessage(R.string.pelvodex_connection_error);
				break;
			case CHECK_PASS:
				initUpdatePassView();
				break;
				
			case UPDATE_ADDRESS:	
				progressDialog.dismiss();
				if (msg.arg2 == -1) {
					MMYToast.toastLong(EggUpdateUserInfoItemActivity.this, "修改信息出错");
				}
				break;
			case UPDATE_ERROR:
				MMYToast.toastLong(EggUpdateUserInfoItemActivity.this, "修改信息出错");
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Repeats the save logic of onClick when the editor action id is 6. It is attached to the
	 * single edit field and to the password confirmation field.
	 */
	private class MyOnEditKeyListener implements TextView.OnEditorActionListener {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId == 6) {
				if (type == 8) {
					boolean check = checkUpdataPassData();
					if (check) {
						String new_pass = edit_pass[1].getText().toString().trim();
						String old_pass = edit_pass[0].getText().toString().trim();
						String[] keys;
						String[] values;
						if (result_data!=null&&result_data.length()>0) {
							keys = new String[] { "htype", "xpass",
									"xoldpass", "ispassword" };
							values = new String[] { "xpass", new_pass, old_pass, "1" };
						}else {
							keys = new String[] { "htype", "xpass",
									"xoldpass" };
							values = new String[] { "xpass", new_pass, old_pass };
						}
						progressDialog.show();
						submitRunnable(
								"http://passport.market.example/egg/market/person/manage", keys, values,
								UPDATE_PASS);
					}
				}else if(type == 9){
					
					String _data;
					try {
						_data = edit.getText().toString().trim();
						if(checkData(type, _data)){
							progressDialog.show();
							UserBean bean = UserBean.getInstance(EggUpdateUserInfoItemActivity.this);
							submitRunnable(
									"http://eggserver.market.example/v19/save.php",
									new String[] { "uid", "xphone",
											"xrealname","xaddress" },
									new String[] { bean.getUid(), null, null,_data },
									UPDATE_ADDRESS);
						}
					} catch (Exception e) {
						LogCat.e("EggUpdateUserInfo",e.getMessage());
					}
					
				} else {
					String data = edit.getText().toString().trim();
					try {
						boolean check = checkData(type, data);
						if (check) {
							isSaveDataing = true;
							
							if (data.equals(result_data)) { // 两次一样的话，不提交
								sendMessage(SUBMIT_REGISTER_DATA, 1);
								isSaveDataing = false;
							} else {
								submitData(data);
							}

						} else {
							LogCat.d("EggUpdateUserInfoItem", " 不提交 " + temp_key
									+ " " + type + "  " + data);
						}
					} catch (Exception e) {
						LogCat.e("EggUpdateUserInfoItem", e.getMessage());
					}
				}

			}
			// Returns true for every action id, so the key event is treated as handled even when
			// nothing is submitted.
			return true;
		}

	}
	
	/**
	 * Overrides the base activity hook; there is nothing to release here.
	 */
	@Override
	public void clear() {
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Ends Umeng page tracking under the class name, pairing with the page start in onResume.
		MobclickAgent.onPageEnd(getClass().toString());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one ended in onPause so the analytics page visit stays
		// paired.
		MobclickAgent.onPageStart(getClass().toString());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
