/*
 * Runs the gold-egg-aware download flow for one app. exeDown shows a progress dialog, then takes
 * one of two paths. If the user's state is not "1", it fetches the prize list and offers a login
 * prompt. Otherwise submitRunnable asks the app's check URL whether this download earns gold eggs.
 * The server's status picks one of several dialogs built on MyDialogContentView, whose buttons
 * report to the caller's OnDownListener, start a download through CommonUtil.DownServerManager,
 * open another activity or re-enter exeDown. One shared instance holds the progress dialog and the
 * last dialog of each kind, and errors also reach the caller's Handler as messages whose arg1 is
 * CONNECT_ERROR.
 */
package com.pelvodex.market.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebo.EggRequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.EggHttpApiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.EggIntroduceGoldEggActivity;
import com.pelvodex.market.ui.eggs.EggLoginDialogActivity;
import com.pelvodex.market.ui.eggs.EggUserCenterFragment;
import com.pelvodex.market.ui.util.DownServerManager;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 通用：下载某个应用的操作类，是单例的
 */
public class CommonAppDownUtil {

	/**
	 * Slot 0 is overwritten with the message TextView of each not-login dialog as it is built, so
	 * on the shared instance it refers to the most recently built one.
	 */
	private TextView[] dialogTextView = new TextView[3];
	/**
	 * 检测 是否是金蛋版，是否能下载的对话框
	 */
	private ProgressDialog check_golden_eggs_dialog = null;

	/**
	 * 提示用户登録的弹窗
	 */
	private Dialog golden_eggs_dialog = null;
	/**
	 * 提示用户进行金蛋版更新下载用户请求弹窗
	 */
	private Dialog not_golden_eggs_dialog = null;

	/**
	 * 提示用户该应用已经下载过请求弹窗
	 */
	private Dialog downed_eggs_dialog = null;

	/**
	 * 提示用户请求该应用失败的弹窗
	 */
	private Dialog error_golden_eggs_dialog = null;

	/**
	 * 消息标示：连接服务器错误
	 */
	private static final int CONNECT_ERROR = 3;
	/**
	 * 连接服务器出错
	 */
	public static final int EGGDOWN_NET_ERROR = 0;
	/**
	 * 服务器确认此应用可下载领取金蛋
	 */
	public static final int EGGDOWN_HAS_EGG = 1;
	/**
	 * 不能领取金蛋，按普通方式下载
	 */
	public static final int EGGDOWN_NONE_EGG = 2;

	/**
	 * 此应用已经下载过
	 */
	public static final int EGGDOWN_DOWNED_EGG = 3;

	/**
	 * 表示用户主动取消下载。
	 */
	public static final int EGGDOWN_CANCEL = 4;

	/**
	 * Lazily created by getInstance and then reused, so every caller shares the dialog fields and
	 * the isCanDown flag below.
	 */
	private static CommonAppDownUtil instance;

	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static CommonAppDownUtil getInstance() {
		if (instance == null) {
			instance = new CommonAppDownUtil();
		}
		return instance;
	}

	/**
	 * Callbacks fire from dialog buttons or from the handler-posted success path. onDownload gets
	 * EGGDOWN_HAS_EGG, EGGDOWN_NONE_EGG, EGGDOWN_DOWNED_EGG or EGGDOWN_NET_ERROR depending on the
	 * path taken, and onDownloadCancel only ever gets EGGDOWN_CANCEL. Some dialog exits, such as
	 * the login button, call neither method.
	 */
	public interface OnDownListener {
		/**
		 * 表示下载应用的意思
		 * 
		 * @param event
		 *            0表示 网络有问题，和服务器通不过 ，1表示他是金蛋版用户；2表示他还不是金蛋用户；3表示已下载过
		 * 
		 * 
		 * @param news
		 *            表示应用对象源
		 */
		public void onDownload(int event, News news);

		/**
		 * 表示取消了下载的意思
		 * 
		 * 
		 * @param event
		 *            4表示用户主动取消下载
		 * @param news
		 *            表示应用对象源
		 */
		public void onDownloadCancel(int event, News news);

	}

	/**
	 * Private so that the class is only reached through getInstance.
	 */
	private CommonAppDownUtil() {

	}

	/**
	 * @param context
	 *            Context
	 * @param news
	 *            News
	 */

	public void exeDown(final Context context, final News news,
			final Handler myHandler, final OnDownListener onDownListener) {
		try {

			// A new progress dialog is made on every call, including retries from the error
			// dialog. The field then names the one that later request callbacks dismiss.
			check_golden_eggs_dialog = MyDialogFactory.createProgressDialog(
					context, R.string.pelvodex_golden_eggs_down_1);
			UserBean user = UserBean.getInstance(context);
			// Any state other than "1" takes the not-logged-in path. Both branches show the
			// progress dialog before the request because only the request callbacks dismiss it.
			if (!user.getState().equals("1")) { // 用户没登录，处理

				check_golden_eggs_dialog.show();
				initExchangeData(context, news, myHandler, onDownListener);

			} else if (user.getState().equals("1")) {// 用户已登录，处理

				check_golden_eggs_dialog.show();
				// url, key and value are passed as null because submitRunnable replaces all three
				// before using them.
				submitRunnable(context, null, null, null, news, myHandler,
						onDownListener);
			}
		} catch (Exception e) {
			// Any exception above is only logged. No listener method is called, and a progress
			// dialog that was already shown is not dismissed here.
			LogCat.e("EggExpandableGoldenAdatper", e.getMessage());
		}

	}

	// 获取金蛋兑换数据
	private void initExchangeData(final Context context, final News news,
			final Handler myHandler, final OnDownListener onDownListener) {
		// The exchange request sends just the uid. Its result feeds the prize hint in the
		// not-login dialog.
		UserBean user = UserBean.getInstance(context);
		String[] key = { "uid" };
		String[] value = { user.getUid() };
		try {
			EggHttpApiFactory
					.createEggHttpApi()
					.request(context,
							"http://eggserver.example/v16/exchange.php",
							key,
							value,
							2,
							new EggRequestHttpListenerAdapter(1) {

								@Override
								public void onRequestError(Throwable e) {

									// On a request error the caller's Handler first gets
									// CONNECT_ERROR with the error text. The progress dialog is
									// then dismissed and the not-login dialog is still offered,
									// without the prize hint unless an earlier call filled the
									// list.
									sendMessage(CONNECT_ERROR, e.getMessage(),
											myHandler);
									check_golden_eggs_dialog.dismiss();
									createNotLoginDialog(context, news,
											onDownListener);
								}

								@Override
								public <T> void onLoadDataSuccess(T o) {
									try {
										String result = (String) o;
										JSONObject jsonObject = new JSONObject(
												result);

										// Only status 1 replaces the static prize list. On any
										// other status the list keeps whatever an earlier call
										// stored, and createNotLoginDialog reads that value.
										if (jsonObject.getInt("status") == 1) {
											EggUserCenterFragment.Min_PrizeBean = (List) JSONAnalysis
													.getAnalysisData(
															jsonObject
																	.getString(
																			"data")
																	.getBytes(),
															14);
										}
									} catch (Exception e) {
										// A parse failure is logged and reported as CONNECT_ERROR,
										// but the code below still runs, so the user still sees
										// the login prompt.
										LogCat.e("EggExpandableGoldenEggAdapter",
												e.getMessage());
										sendMessage(CONNECT_ERROR,
												e.getMessage(), myHandler);
									}

									// Posted whatever the status or parse result was, so the
									// progress dialog is always closed and the login prompt always
									// shown on this success path.
									myHandler.post(new Runnable() {
										@Override
										public void run() {
											check_golden_eggs_dialog.dismiss();

											createNotLoginDialog(context, news,
													onDownListener);
										}
									});
								}

								// Left empty, so this callback changes no dialog and calls no
								// listener.
								@Override
								public void onLoadDataError() {
								}
							}); // 连接 网络，取得服务器中金蛋数据信息
		} catch (Exception e) {
			LogCat.e("Exception", e.getMessage());
		}
	}

	// 向服务器检查此应用是否可领取金蛋，并按结果弹窗或开始下载
	public boolean submitRunnable(final Context context, String url,
			String[] key, String[] value, final News news,
			final Handler myHandler, final OnDownListener onDownListener) {
		// The caller's url, key and value are ignored: the URL always comes from the app's
		// check_url and the only parameter is the current uid.
		url = news.getCheck_url();

		key = new String[] { "uid" };
		value = new String[] { UserBean.getInstance(context).getUid() };
		// Reset before each request so that a true value left by a previous app does not carry
		// over.
		isCanDown = false;

		EggHttpApiFactory.createEggHttpApi().request(context, url, key, value,
				2, new EggRequestHttpListenerAdapter(1) {

					@Override
					public void onRequestError(Throwable e) {
						doError(news, e);
						super.onRequestError(e);

					}

					@Override
					public <T> void onLoadDataSuccess(T o) {

						try {
							String result = (String) o;
							LogCat.i("EggExpandableGodenAdapter", result);

							JSONObject jsonObject = new JSONObject(result);

							final int state = jsonObject.getInt("status");
							LogCat.fd("DEVLOG", " state = " + state);
							// Status 1 means the download earns eggs. The server's did is stored
							// on the News as a string before the download starts.
							if (state == CommonAppDownUtil.EGGDOWN_HAS_EGG) { // 可下载
								int did = jsonObject.getInt("did");
								news.setGolden_eggs_did(String.valueOf(did));
								isCanDown = true;
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										check_golden_eggs_dialog.dismiss();
										MMYToast.toastShort(context, "开始下载了");
										onDownListener.onDownload(
												CommonAppDownUtil.EGGDOWN_HAS_EGG,
												news);
										// Egg state 1 is applied only on this path. Every download
										// started from a dialog button passes 100 instead.
										startDownload(context, news, 1);

									}
								});
							} else if (state == CommonAppDownUtil.EGGDOWN_NET_ERROR
									|| state == CommonAppDownUtil.EGGDOWN_NONE_EGG
									|| state == CommonAppDownUtil.EGGDOWN_DOWNED_EGG) {
								// The message is read before posting, so a missing "message" key
								// throws here and ends up in doError rather than in a dialog.
								final String errorText = jsonObject
										.getString("message");
								LogCat.i("EggExpandableGodenAdapter", state
										+ "  " + errorText);
								myHandler.post(new Runnable() {
									@Override
									public void run() {
										check_golden_eggs_dialog.dismiss();

										// Maps the status to its dialog, and the server's message
										// replaces each dialog's default text. For example, status
										// 2 with message "m" opens the not-golden dialog showing
										// "m".
										switch (state) {
										case CommonAppDownUtil.EGGDOWN_NET_ERROR:// 网络故障
											createErrorConnectionDialog(
													context, news, errorText,
													myHandler, onDownListener);
											break;
										case CommonAppDownUtil.EGGDOWN_NONE_EGG:// 不可下载
											createNotGoldenEggsDialog(context,
													news, errorText,
													onDownListener);
											break;
										case CommonAppDownUtil.EGGDOWN_DOWNED_EGG:// 下载过
											createDownedEggDialog(context,
													news, errorText,
													onDownListener);
											break;
										}

									}
								});

							}
						} catch (Exception e) {
							// Malformed JSON, a missing key or a non-String result is handled the
							// same way as a failed request.
							doError(news, e);
						}
					}

					// Shows the error dialog with a null message, so it falls back to its default
					// resource text. After posting that, it also sends CONNECT_ERROR to the
					// caller's Handler.
					private void doError(final News news, Throwable e) {
						LogCat.e("EggExpandableGodenAdapter",
								"请求此应用是否可下载:" + e.getMessage());
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								check_golden_eggs_dialog.dismiss();

								createErrorConnectionDialog(context, news,
										null, myHandler, onDownListener);
							}
						});
						// Uses the four-argument overload, which builds the same message as the
						// three-argument one.
						sendMessage(context, CONNECT_ERROR, e.getMessage(),
								myHandler);
					}

					@Override
					public void onLoadDataError() {
					}
				});

		return isCanDown;

	}

	// 用户未登录
	private void createNotLoginDialog(final Context context,
			final News news, final OnDownListener onDownListener) {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setIconVisible(View.GONE);
		view.setTitle(R.string.pelvodex_dialog_title);
		LinearLayout linearLayout;
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_golden_eggs_not_login_item, null);
		dialogTextView[0] = (TextView) linearLayout
				.findViewById(R.id.tv_not_login_remmond);

		String str = null;
		// The prize sentence is added only when the list has entries, and it always uses the first
		// entry. For example, with 5 eggs for this app and a first prize costing 100 eggs titled
		// T, the text says installing earns 5 eggs and 100 eggs can be exchanged for T.
		if (EggUserCenterFragment.Min_PrizeBean != null
				&& EggUserCenterFragment.Min_PrizeBean.size() > 0) {
			str = "登录电子市场并安装此应用您获得"
					+ EggUserCenterFragment.golden_eggs_font
					+ news.getGoldenEggs()
					+ "</font>个金蛋。\n"
					+ "攒足"
					+ EggUserCenterFragment.golden_eggs_font
					+ EggUserCenterFragment.Min_PrizeBean.get(0).getEgg()
					+ "</font>个金蛋后，即可兑换 " + "【"
					+ EggUserCenterFragment.Min_PrizeBean.get(0).getTitle()
					+ "】" + "啦！";
		} else {
			str = "登录电子市场并安装此应用您获得"
					+ EggUserCenterFragment.golden_eggs_font
					+ news.getGoldenEggs() + "</font>个金蛋。\n";
		}

		// Html.fromHtml applies the font markup from EggUserCenterFragment.golden_eggs_font, which
		// the string closes with a literal </font>.
		dialogTextView[0].setText(Html.fromHtml(str));
		view.addView(linearLayout);

		view.setButtonStyle(0, R.drawable.pelvodex_user_center_bt_style);

		TextView understand = (TextView) linearLayout
				.findViewById(R.id.tv_not_Login_understand_egg);
		understand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						EggIntroduceGoldEggActivity.class);
				context.startActivity(intent);
			}

		});

		// A still-showing dialog from an earlier call is closed before the field is replaced, so
		// at most one login prompt stays on screen.
		if (golden_eggs_dialog != null && golden_eggs_dialog.isShowing()) {
			golden_eggs_dialog.dismiss();
		}
		// Creation and the show at the end are posted to the same main-looper queue, so the dialog
		// exists before show runs. The button listeners read golden_eggs_dialog only when clicked,
		// so they reach the new dialog.
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(
						context, view);
			}
		});
		// Cancel reports EGGDOWN_CANCEL to the caller.
		view.setNegativeButton(R.string.dialog_btn_negative,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						golden_eggs_dialog.dismiss();
						onDownListener.onDownloadCancel(
								CommonAppDownUtil.EGGDOWN_CANCEL, news);
					}
				});

		// Downloads right away without logging in, using egg state 100, and reports
		// EGGDOWN_NONE_EGG to the caller.
		view.setButton_2(R.string.dialog_btn_down_now, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				golden_eggs_dialog.dismiss();
				MMYToast.toastShort(context, "开始下载");
				startDownload(context, news, 100);

				onDownListener.onDownload(CommonAppDownUtil.EGGDOWN_NONE_EGG,
						news);
			}
		});

		// Only opens the login activity. No listener method is called, so the caller hears nothing
		// for this choice.
		view.setPositiveButton(R.string.dialog_btn_login,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						golden_eggs_dialog.dismiss();
						Intent intent = new Intent(context,
								EggLoginDialogActivity.class);
						context.startActivity(intent);
					}
				});

		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				golden_eggs_dialog.show();

			}
		});

	}

	// 用户未登录,但下载过此应用
	private void createSignNotLoginDialog(final Context context,
			final News news) {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setIconVisible(View.GONE);
		view.setTitle(R.string.pelvodex_dialog_title);
		LinearLayout linearLayout;
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_golden_eggs_not_login_item, null);

		// Looks up the message view and the intro button by child position rather than by id, so
		// the layout's first two children must be a TextView and a Button.
		dialogTextView[0] = (TextView) linearLayout.getChildAt(0);
		String str = "您曾下载过此应用，登陆后运行可自动领取金蛋，建议您登录";
		dialogTextView[0].setText(Html.fromHtml(str));
		view.addView(linearLayout);

		// A ClassCastException is thrown here if the layout's second child is not a Button.
		Button understand = (Button) linearLayout.getChildAt(1);
		understand.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context,
						EggIntroduceGoldEggActivity.class);
				context.startActivity(intent);
			}

		});

		if (golden_eggs_dialog != null && golden_eggs_dialog.isShowing()) {
			golden_eggs_dialog.dismiss();
		}
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(
						context, view);
			}
		});
		view.setNegativeButton(R.string.dialog_btn_negative,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closing this dialog calls no listener, since it takes no OnDownListener.
						golden_eggs_dialog.dismiss();
					}
				});

		view.setButton_2(R.string.dialog_btn_login, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				golden_eggs_dialog.dismiss();
				Intent intent = new Intent(context,
						EggLoginDialogActivity.class);
				context.startActivity(intent);

			}
		});
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				golden_eggs_dialog.show();

			}
		});

	}

	// 用户已登录，但不是金蛋用户
	private void createNotGoldenEggsDialog(final Context context,
			final News news, String message,
			final OnDownListener onDownListener) {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setIconVisible(View.GONE);
		view.setTitle(context.getString(R.string.pelvodex_golden_eggs_down_2)
				.toString());
		LinearLayout linearLayout;
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);
		TextView textView = (TextView) linearLayout
				.findViewById(R.id.show_message);
		// An empty or null server message falls back to the default not-golden text resource.
		if (message != null && !message.equals("") && message.length() > 0) {
			textView.setText(message);
		} else {
			textView.setText(context
					.getString(R.string.pelvodex_golden_eggs_down_3));
		}
		CheckBox checkBox = (CheckBox) linearLayout
				.findViewById(R.id.not_prompt);
		checkBox.setText(R.string.dialog_mess_check_box);
		// The checkbox is hidden and preset to checked, so the user never interacts with it.
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		view.addView(linearLayout);

		if (not_golden_eggs_dialog != null
				&& not_golden_eggs_dialog.isShowing()) {
			not_golden_eggs_dialog.dismiss();
		}
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				not_golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(
						context, view);
			}
		});
		// Reports EGGDOWN_CANCEL after closing the dialog.
		view.setNegativeButton(R.string.pelvodex_golden_egss_down_5,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						not_golden_eggs_dialog.dismiss();
						onDownListener.onDownloadCancel(
								CommonAppDownUtil.EGGDOWN_CANCEL, news);
					}
				});

		// The listener is called before the download starts here, the reverse of the order in the
		// downloaded-before dialog.
		view.setPositiveButton(R.string.pelvodex_golden_eggs_down_4,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						not_golden_eggs_dialog.dismiss();
						onDownListener.onDownload(
								CommonAppDownUtil.EGGDOWN_NONE_EGG, news);

						MMYToast.toastShort(context, "开始下载");
						startDownload(context, news, 100);

					}
				});
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				not_golden_eggs_dialog.show();

			}
		});

	}

	/**
	 * 提示：该应用已经下载过
	 * 
	 * @param context
	 * @param news
	 * @param message
	 * @param onDownListener
	 */
	private void createDownedEggDialog(final Context context, final News news,
			String message, final OnDownListener onDownListener) {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setIconVisible(View.GONE);
		view.setTitle(context.getString(R.string.pelvodex_golden_eggs_down_2)
				.toString());
		LinearLayout linearLayout;
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);
		TextView textView = (TextView) linearLayout
				.findViewById(R.id.show_message);
		// A null or empty message falls back to the default already-downloaded text.
		if (message != null && !message.equals("") && message.length() > 0) {
			textView.setText(message);
		} else {
			textView.setText(context
					.getString(R.string.pelvodex_golden_egss_down_13));
		}
		CheckBox checkBox = (CheckBox) linearLayout
				.findViewById(R.id.not_prompt);
		checkBox.setText(R.string.dialog_mess_check_box);
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		view.addView(linearLayout);

		// Dismisses a still-showing dialog of this kind before its replacement is created and
		// shown through the main looper.
		if (downed_eggs_dialog != null && downed_eggs_dialog.isShowing()) {
			downed_eggs_dialog.dismiss();
		}
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				downed_eggs_dialog = MyDialogFactory.createMyAlertDialog(
						context, view);
			}
		});
		view.setNegativeButton(R.string.pelvodex_golden_egss_down_5,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Declining here calls no listener method, unlike the cancel buttons of
						// the other dialogs.
						downed_eggs_dialog.dismiss();

					}
				});

		view.setPositiveButton(R.string.pelvodex_golden_eggs_down_4,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Downloads again with egg state 100 and then reports EGGDOWN_DOWNED_EGG
						// to the caller.
						downed_eggs_dialog.dismiss();
						startDownload(context, news, 100);

						onDownListener.onDownload(
								CommonAppDownUtil.EGGDOWN_DOWNED_EGG, news);
						MMYToast.toastShort(context, "开始下载");
					}
				});

		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				downed_eggs_dialog.show();

			}
		});

	}

	/**
	 * 提示用户:连接服务器错误
	 * 
	 * @param context
	 * @param news
	 * @param message
	 * @param onDownListener
	 */
	private void createErrorConnectionDialog(final Context context,
			final News news, String message, final Handler myhHandler,
			final OnDownListener onDownListener) {
		MyDialogContentView view = new MyDialogContentView(context);
		view.setIconVisible(View.GONE);
		view.setTitle(context.getString(R.string.pelvodex_golden_egss_down_6)
				.toString());
		LinearLayout linearLayout;
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);
		TextView textView = (TextView) linearLayout
				.findViewById(R.id.show_message);
		// A null message, as passed by doError, selects the default connection-error text.
		if (message != null && !message.equals("") && message.length() > 0) {
			textView.setText(message);
		} else {
			textView.setText(context
					.getString(R.string.pelvodex_golden_eggs_down_7));
		}
		CheckBox checkBox = (CheckBox) linearLayout
				.findViewById(R.id.not_prompt);
		checkBox.setText("下次不再提示");
		checkBox.setVisibility(View.GONE);
		checkBox.setChecked(true);
		view.addView(linearLayout);
		if (error_golden_eggs_dialog != null
				&& error_golden_eggs_dialog.isShowing()) {
			error_golden_eggs_dialog.dismiss();
		}
		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				error_golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(
						context, view);
			}
		});
		view.setNegativeButton(R.string.pelvodex_golden_egss_down_5,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						error_golden_eggs_dialog.dismiss();
						onDownListener.onDownloadCancel(
								CommonAppDownUtil.EGGDOWN_CANCEL, news); // 表示用户取消了下载哦
					}
				});

		// Retry reports EGGDOWN_NET_ERROR and then re-runs exeDown with the same handler and
		// listener. That builds a new progress dialog and re-reads the login state.
		view.setButton_2(R.string.pelvodex_golden_egss_down_8,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						error_golden_eggs_dialog.dismiss();
						onDownListener.onDownload(
								CommonAppDownUtil.EGGDOWN_NET_ERROR, news);
						exeDown(context, news, myhHandler, onDownListener);
					}
				});

		// Downloads without any egg check, using egg state 100, and reports EGGDOWN_NET_ERROR.
		view.setPositiveButton(R.string.pelvodex_golden_eggs_down_4,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						error_golden_eggs_dialog.dismiss();
						startDownload(context, news, 100);
						onDownListener.onDownload(
								CommonAppDownUtil.EGGDOWN_NET_ERROR, news);
					}
				});

		new Handler(context.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				error_golden_eggs_dialog.show();

			}
		});

	}

	/**
	 * Set to true only after a status-1 response has been parsed, and reset at the start of each
	 * submitRunnable call.
	 */
	private boolean isCanDown = false;
	/**
	 * Holds the app's egg state from just before the most recent confirmed download overwrote it.
	 */
	private int eggStateBeforeDown = 0;

	/**
	 * 
	 * @param context
	 * @param news
	 * @param eggState
	 *            下载确认后设置给应用的金蛋状态
	 */
	private void startDownload(final Context context, final News news,
			final int eggState) {
		SDUtils util = new SDUtils();
		DownServerManager down = CommonUtil.DownServerManager;
		// A download starts only if SDUtils reports usable storage and the shared
		// DownServerManager exists.
		if (util.getIsSD() && down != null) {
			download(news, context, new DownServerManager.OnDownClickListener() {
				@Override
				public void onClickPositive() {

					// Runs only when the user confirms in the download manager's own prompt. The
					// old egg state is saved first because the next lines overwrite both states on
					// the shared News object.
					eggStateBeforeDown = news.getEggState();
					news.setState(3);
					news.setEggState(eggState);

				}

				@Override
				public void onClickNegative() {

				}
			});

		} else {
			// With a read-only card one message is shown. Otherwise the other message is shown
			// only if the manager exists, so when the manager is null nothing is shown at all.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED_READ_ONLY)) {
				Toast.makeText(context, R.string.toast_sd_title_2,
						Toast.LENGTH_LONG).show();
			} else if (down != null) {
				Toast.makeText(context, R.string.toast_sd_title_1,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * 说明：金蛋下载
	 */

	public void download(News news, Context context,
			DownServerManager.OnDownClickListener listener) {

		// A null manager makes this a no-op, with nothing logged and no listener call.
		if (CommonUtil.DownServerManager != null) {
			// Hands the app's download bean and the confirmation listener to the manager, which
			// decides when the listener's callbacks fire.
			CommonUtil.DownServerManager.exeDown(context, news.getDownBean(),
					listener);
			LogCat.i("EggExpandableGoldenAdapter", news.getTitle() + "  "
					+ news.getPname() + " " + news.getVcode());
		}
	}

	// 发送消息
	private void sendMessage(int code, Object obj, Handler handler) {
		// The message comes from this handler's own pool, so it is delivered back to the same
		// handler with arg1 as the code and obj as the payload.
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	// 发送消息
	private void sendMessage(Context context, int code, String message,
			Handler handler) {
		// Builds the same message shape as the three-argument overload, with the text string as
		// obj.
		Message msg = handler.obtainMessage();
		msg.arg1 = code;
		msg.obj = message;
		handler.sendMessage(msg);
	}

}
