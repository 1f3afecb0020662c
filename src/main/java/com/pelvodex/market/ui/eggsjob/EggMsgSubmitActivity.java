/*
 * Shows one of four full-screen forms, chosen by the launching intent's "type" extra: an order
 * number, an account and password, those plus a game area, or a rejection reason with a resubmit
 * button. initData reads the extras and the user id, then createDialog builds the matching form as
 * the content view. Each submit button checks its fields with checkData, calls submitData and
 * finishes. The server's reply is turned into toasts and a broadcast posted through handler. The
 * rejection form restarts this activity, or the image form, with the same task ids.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvodex.market.bussiness.ebi.RequestHttpListener;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.vo.UserBean;

import org.json.JSONObject;

/**
 * 信息提交Activity
 * 
 * 
 */
public class EggMsgSubmitActivity extends DrawableLeftActivity {

	/**
	 * Values of the "type" extra that createDialog dispatches on; any other value builds no form
	 * and sets no content view.
	 */
	public static final int DIALOG_TYPE_ONE = 0; // 只提交订单号
	public static final int DIALOG_TYPE_TWO = 1; // 提交用户名和密码
	public static final int DIALOG_TYPE_THREED = 2; // 提交用户名和密码和所在区服
	public static final int DIALOG_TYPE_HINT = 3; // 审核失败重新提交Dialog

	/**
	 * Sent as the first request value, kept as the text of the int extra, so a missing extra gives
	 * "0".
	 */
	private String task_type;
	private String app_task_id;
	private String uid;
	private String appid;
	private String unauditedreason;

	/**
	 * Form width, about eleven twelfths of CommonUtil.nowWidth: a width of 1080 gives 990 once the
	 * int cast truncates.
	 */
	private int width = (int) (CommonUtil.nowWidth * 0.9166667f);

	/**
	 * Created with the activity, so its posts run on the thread the activity was built on; the
	 * request callbacks use it for every toast and the broadcast.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData(getIntent());
	}

	private void initData(Intent intent) {
		// A missing "type" extra falls back to the three-field form.
		int type = intent.getIntExtra("type", DIALOG_TYPE_THREED);
		this.task_type = String.valueOf(intent.getIntExtra("task_type", 0));
		this.app_task_id = intent.getStringExtra("app_task_id");
		// The user id is read once here, so every request from this screen uses the id current
		// when it opened.
		this.uid = UserBean.getInstance().getUid();
		this.appid = intent.getStringExtra("appid");
		this.unauditedreason = intent.getStringExtra("unauditedreason");

		createDialog(type);
	}

	/**
	 * 创建dialog
	 * 
	 * @param type
	 *            dialog类型
	 */
	public void createDialog(int type) {
		switch (type) {
		case DIALOG_TYPE_ONE:
			createOrderDialog();
			break;
		case DIALOG_TYPE_TWO:
			createUserPassDialog();
			break;
		case DIALOG_TYPE_THREED:
			createUserPassAreaDialog();
			break;
		case DIALOG_TYPE_HINT:
			// The reason comes from the "unauditedreason" extra and is null if that extra is
			// absent.
			createErrorDialog(unauditedreason);
			break;
		}

	}

	/**
	 * 重新提交dialog
	 * 
	 * @param mess
	 *            审核未通过原因
	 */
	public void createErrorDialog(String mess) {

		final MyDialogContentView mdcv = new MyDialogContentView(this);
		mdcv.setTitleVisible(View.GONE);

		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.download_size_dialog, null);

		TextView show_message = (TextView) ll.findViewById(R.id.show_message);
		CheckBox not_prompt = (CheckBox) ll.findViewById(R.id.not_prompt);
		// The download-size layout is reused for this form, with its checkbox hidden and the
		// rejection reason put in its message text.
		not_prompt.setVisibility(View.GONE);

		show_message.setText(mess);
		show_message.setVisibility(View.VISIBLE);
		mdcv.addView(ll);
		this.setContentView(mdcv);

		// Set after setContentView, because a view has no layout params until it is attached to a
		// parent; before that this call would return null.
		mdcv.getLayoutParams().width = this.width;

		mdcv.setPositiveButton("重新提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Reads task_type again as an int from the launching intent, not from the String
				// field, so it can be compared with the numeric task kinds.
				Intent priIntent = getIntent();
				int task_type = priIntent.getIntExtra("task_type", 0);

				// Task kinds 2, 7 and 8 are resubmitted through the image form; every other kind
				// reopens this activity with a form picked below.
				if (task_type == 2 || task_type == 7 || task_type == 8) {
					Intent intent = new Intent(EggMsgSubmitActivity.this,
							EggImgSubmitActivity.class);
					intent.putExtra("task_type", task_type);
					intent.putExtra("app_task_id", app_task_id);
					intent.putExtra("appid", appid);
					startActivity(intent);
				} else {
					Intent intent = new Intent(EggMsgSubmitActivity.this,
							EggMsgSubmitActivity.class);

					// Kind 6 maps to the order form, 4 to account and password, and 3 to account,
					// password and area; any other kind adds no "type", so initData's default
					// gives the three-field form.
					switch (task_type) {
					case 6:
						intent.putExtra("type", DIALOG_TYPE_ONE);
						break;
					case 4:
						intent.putExtra("type", DIALOG_TYPE_TWO);
						break;
					case 3:
						intent.putExtra("type", DIALOG_TYPE_THREED);
						break;
					}
					intent.putExtra("task_type", task_type);
					intent.putExtra("app_task_id", app_task_id);
					intent.putExtra("appid", appid);
					startActivity(intent);
				}
				// Closes this screen whichever form was started.
				finish();
			}
		});

		mdcv.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 创建提供订单号信息Dialog
	 */
	public void createOrderDialog() {

		MyDialogContentView mdcv = new MyDialogContentView(this);
		mdcv.setTitleVisible(View.GONE);

		final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.egg_msg_submit_one, null);

		((TextView) ((ViewGroup) linearLayout.getChildAt(0)).getChildAt(1))
				.setText("提供订单号:");

		// The layout is read by position: row 0 holds the label as its second child and row 1
		// holds the input as its first, so reordering the layout XML breaks these casts.
		final EditText editText = (EditText) ((ViewGroup) linearLayout
				.getChildAt(1)).getChildAt(0);

		editText.setHint("输入订单号");

		Drawable drawable = getResources().getDrawable(
				R.drawable.pelvodex_service_image);

		drawableLeft(editText, drawable);

		mdcv.addView(linearLayout);
		this.setContentView(mdcv);

		mdcv.getLayoutParams().width = this.width;

		mdcv.setPositiveButton("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String order_number = editText.getText().toString();

				// Blank or whitespace-only input only shows a toast, and the form stays open for
				// another try.
				if (checkData(order_number)) {
					// Keys and values are listed in the same order, so each name sits at the same
					// index as its value.
					String[] keys = { "task_type", "app_task_id", "uid",
							"appid", "order_number" };
					String[] values = { task_type, app_task_id, uid, appid,
							order_number };

					submitData(keys, values);
					// The activity closes as soon as the request is started; the result toast and
					// broadcast come later through handler.
					finish();
				} else {
					toast("信息不能为空，请填写后提交");
				}
			}
		});

		mdcv.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 创建填写用户名、密码、Dialog
	 */
	public void createUserPassDialog() {

		MyDialogContentView mdcv = new MyDialogContentView(this);
		mdcv.setTitleVisible(View.GONE);

		final LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.egg_msg_submit_two, null);

		((TextView) ((ViewGroup) linearLayout.getChildAt(0)).getChildAt(1))
				.setText("账号:");

		final EditText editText = (EditText) ((ViewGroup) linearLayout
				.getChildAt(1)).getChildAt(0);

		editText.setHint("输入账号");

		Drawable drawable = getResources().getDrawable(
				R.drawable.pelvodex_reg_user_image);

		drawableLeft(editText, drawable);

		((TextView) ((ViewGroup) linearLayout.getChildAt(2)).getChildAt(1))
				.setText("密码:");

		// Rows 2 and 3 repeat the label and input pattern for the password.
		final EditText passwordEdit = ((EditText) ((ViewGroup) linearLayout
				.getChildAt(3)).getChildAt(0));
		passwordEdit.setHint("输入密码");

		Drawable passwordIcon = getResources().getDrawable(
				R.drawable.pelvodex_pass_image);

		drawableLeft(passwordEdit, passwordIcon);

		mdcv.addView(linearLayout);
		this.setContentView(mdcv);

		mdcv.getLayoutParams().width = this.width;

		mdcv.setPositiveButton("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String account = editText.getText().toString();
				String password = passwordEdit.getText().toString();

				if (checkData(account, password)) {

					String[] keys = { "task_type", "app_task_id", "uid",
							"appid", "game_user_name", "game_password" };
					String[] values = { task_type, app_task_id, uid, appid,
							account, password };

					submitData(keys, values);
					finish();

				} else {
					toast("信息不能为空，请填写后提交");
				}
			}
		});

		mdcv.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 创建填写用户名、密码、所在区服dialog
	 */
	public void createUserPassAreaDialog() {

		MyDialogContentView mdcv = new MyDialogContentView(this);
		mdcv.setTitleVisible(View.GONE);

		LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.egg_msg_submit_threed, null);

		((TextView) ((ViewGroup) ll.getChildAt(0)).getChildAt(1))
				.setText("账号:");

		final EditText editText = (EditText) ((ViewGroup) ll.getChildAt(1))
				.getChildAt(0);

		editText.setHint("输入账号");

		Drawable drawable = getResources().getDrawable(
				R.drawable.pelvodex_reg_user_image);

		drawableLeft(editText, drawable);

		((TextView) ((ViewGroup) ll.getChildAt(2)).getChildAt(1))
				.setText("密码:");

		final EditText passwordEdit = ((EditText) ((ViewGroup) ll.getChildAt(3))
				.getChildAt(0));
		passwordEdit.setHint("输入密码");

		Drawable passwordIcon = getResources().getDrawable(
				R.drawable.pelvodex_pass_image);

		drawableLeft(passwordEdit, passwordIcon);

		((TextView) ((ViewGroup) ll.getChildAt(4)).getChildAt(1))
				.setText("所在区服:");

		// Rows 4 and 5 hold the area label and input, so egg_msg_submit_threed needs at least six
		// rows in this order.
		final EditText areaEdit = ((EditText) ((ViewGroup) ll.getChildAt(5))
				.getChildAt(0));
		areaEdit.setHint("输入区服信息");

		Drawable areaIcon = getResources().getDrawable(
				R.drawable.pelvodex_service_image);

		drawableLeft(areaEdit, areaIcon);

		mdcv.addView(ll);
		this.setContentView(mdcv);

		mdcv.getLayoutParams().width = this.width;

		mdcv.setPositiveButton("提交", new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String account = editText.getText().toString();
				String password = passwordEdit.getText().toString();
				String area = areaEdit.getText().toString();

				if (checkData(account, password, area)) {

					String[] keys = { "task_type", "app_task_id", "uid",
							"appid", "game_user_name", "game_password",
							"game_area" };
					String[] values = { task_type, app_task_id, uid, appid,
							account, password, area };

					submitData(keys, values);
					finish();

				} else {
					toast("信息不能为空，请填写后提交");
				}

			}
		});

		mdcv.setNegativeButton("取消", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * 检查数据不能出现空null、""、" "情况
	 * 
	 * @param params
	 *            要检查的数据
	 * @return 全部非空时为true
	 */
	public boolean checkData(String... params) {
		// A null array gives false, while an empty one skips the loop and gives true. For ("abc",
		// " ") the second value trims to "" and the result is false.
		if (params != null) {
			for (String string : params) {
				if (string == null || string.trim().equals("")) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * 提交数据到服务器
	 * 
	 * @param keys
	 *            参数名
	 * @param values
	 *            参数值
	 */
	public void submitData(String[] keys, String[] values) {
		System.out.println("MSG GOLDEN_EGGS_GET_CHECKED");
		// The listener below handles both a failed request and the response text; the 1 is passed
		// to the request call as given.
		EggHttpApiFactory.createEggHttpApi().request(EggMsgSubmitActivity.this,
				"http://eggserver.appstore.example/v19/getchecked.php", keys, values,
				1, new RequestHttpListener() {

					@Override
					public void onRequestError(Throwable throwable) {
						test(throwable.getMessage());
						// The failure toast is posted through handler rather than shown here, so
						// it runs on handler's thread whichever thread makes the callback.
						handler.post(new Runnable() {

							@Override
							public void run() {
								toast("信息上传失败，请重新提交");
							}
						});
					}

					@Override
					public <T> void onRequestEnd(T result) {
						test((String) result);

						try {
							// A "status" of 1 means success, and any other value shows the
							// server's "message". A parse error or a missing "status" is caught
							// below and passed to L, and no toast is shown then.
							final JSONObject json = new JSONObject((String) result);
							int state = json.getInt("status");
							if (state == 1) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										toast("提交成功");

										// Broadcast action sent on success, so any receiver
										// registered for it can react to the submission.
										Intent intent = new Intent(
												"mmy_egg_sd_submit_success");
										sendBroadcast(intent);
									}
								});
							} else {
								handler.post(new Runnable() {

									@Override
									public void run() {
										try {
											toast(json.getString("message"));
										} catch (Exception e) {
											L(e);
										}
									}
								});
							}

						} catch (Exception e) {
							L(e);
						}

					}

					@Override
					public void onRequestStart() {
					}
				});
	}

	@Override
	public void clear() {
	}
}
