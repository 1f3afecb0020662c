/*
 * Decides whether an app can earn golden eggs, tells the user, and shows the outcome dialog.
 * checkEggsTip requires login state "1" and then calls checkEggsState. That method looks first at
 * the sign-in job held in JobActivity's static fields, then at the download and install records
 * for the package, and returns a Bundle with "state" and "bean" or null. showRequestDialog writes
 * a tip state derived from its own state argument into the record and saves it to both record
 * stores, which changes later checkEggsState results. It keeps one golden-eggs dialog open through
 * fields of the lazily created single instance. Other methods start a retry service from a saved
 * flag, store the remote open-time setting and parse a server login flag.
 */
package com.pelvodex.market.ui.eggs.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.bussiness.ebi.DownloadRecordsEbi;
import com.pelvodex.market.bussiness.ebi.InstalledRecordsEbi;
import com.pelvodex.market.bussiness.ebi.RequestHttpListenerAdapter;
import com.pelvodex.market.bussiness.factory.DownloadRecordsFactry;
import com.pelvodex.market.bussiness.factory.HttpApiFactry;
import com.pelvodex.market.bussiness.factory.InstalledRecordsFactory;
import com.pelvodex.market.bussiness.factory.PackageUtilApiEbiFactry;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggs.DuiBaActivity;
import com.pelvodex.market.ui.eggs.EggMyGoldEggActivity;
import com.pelvodex.market.ui.eggsjob.JobActivity;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.util.MMYEggReGetService;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.util.MMYToast;
import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.vo.News;
import com.pelvodex.market.vo.UserBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只负责请求金蛋相关的信息<br>
 * 解决请求金蛋的业务<br>
 * 单例
 * 
 */
public class EggRequestManager {

	/**
	 * Single shared instance, created on the first getInstance call; the dialog fields below live
	 * in it and are shared by every caller.
	 */
	private static EggRequestManager mRequestEggsManager;


	public static EggRequestManager getInstance() {
		if (mRequestEggsManager == null) {
			mRequestEggsManager = new EggRequestManager();
		}
		return mRequestEggsManager;
	}

	private EggRequestManager() {
		// dialog_list is declared with a null initializer further down, so it must be created here
		// before showRequestDialog can clear and add to it.
		dialog_list = new ArrayList<Dialog>();
	}

	/**
	 * 检查是否需要提示获取金蛋<br>
	 * 当满足条件的时候需要弹出Toast提示<br>
	 * 这个方法不负责弹出对话框<br>
	 * 
	 * @param context
	 */
	public Bundle checkEggsTip(Context context, String packageName) {
		EggsLog.sys(cname, "checkEggsTip()", "检查是否需要进行获取金蛋的提示");
		PackageManager pkManager = context.getPackageManager();
		// 检查是否登陆
		UserBean uBean = UserBean.getInstance(context);

		// Any state other than "1" counts as logged out and returns null before any record lookup,
		// so no toast is shown.
		if (!uBean.getState().equals("1")) {
			return null;
		}

		try {
			// The looked-up package info is not used; if the lookup throws, the exception is only
			// logged and the check still goes on.
			pkManager.getPackageInfo(packageName, 0);
		} catch (Exception e) {
			LogCat.e("EggExpandableGoldenEggsAdapter", e.getMessage());
		}
		Bundle bundle = checkEggsState(context, packageName);
		System.out.println("返回的bundle是神马" + bundle);

		if (bundle != null) {
			int state = bundle.getInt("state", NOT_PROCESSING);
			System.out.println("返回的state是神马" + state);
			// Only the sign-in and download states raise a toast; CAN_TIP_ALREADY_REQUEST_EGGS
			// returns its bundle silently. Posting to the main looper lets the toast be shown even
			// when this is called from a background thread.
			if (state == CAN_REQUEST_EGGS_DOWN || state == CAN_REQUEST_EGGS_SIGN) {
				new Handler(context.getMainLooper()).post(new Runnable() {

					@Override
					public void run() {
						// The "xx" in the string resource is replaced with the saved
						// request_eggs_times value, which loadNetWorkConfiguration fills from the
						// server's "opentime"; with no saved value it is 30, and if 45 was saved,
						// "xx" becomes "45".
						String tip = context.getString(R.string.pelvodex_golden_eggs_intall_tip).replaceAll("xx", String.valueOf(MMYSharedPreferences.getMMYSharedPreferences(context).getInt("request_eggs_times", 30)));
						Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
					}
				});

			}
		}
		System.out.println("checkEggsTip 返回的是啥:" + bundle);
		return bundle;
	}

	/**
	 * Codes put under "state" in the Bundle from checkEggsState. These differ from the 0–3 state
	 * argument of showRequestDialog.
	 */
	public static final int CAN_REQUEST_EGGS_SIGN = 1;
	public static final int CAN_REQUEST_EGGS_DOWN = 2;
	public static final int CAN_TIP_ALREADY_REQUEST_EGGS = 3;
	/**
	 * A returned Bundle never carries NOT_PROCESSING, because bean is only set together with one
	 * of the three other codes.
	 */
	public static final int NOT_PROCESSING = -1;//不进行处理
	public static final String cname = "EggRequestManager";

	/**
	 * 检查此软件是否有获取的机会<br>
	 * 符合条件  要么是在签到的时候获取，要么是在从市场进行下载的时候获取
	 * @return 包含 state 和 bean 的 Bundle，没有可处理的记录时返回 null
	 */
	public Bundle checkEggsState(Context context, String packageName) {
		EggsLog.sys("EggRequestManager checkEggsState 检查指定指定条件的程序 获取金蛋的前的相关状态");

		News bean = null;
		int state = NOT_PROCESSING;


		// The sign-in job wins over any record: if JobActivity's static news carries an EggJobBean
		// with job state 1 and check type 1, that news is returned as CAN_REQUEST_EGGS_SIGN
		// whatever packageName was passed.
		if (JobActivity.context != null && JobActivity.news != null && JobActivity.news.getTag() != null) {

			EggJobBean ebean = (EggJobBean) JobActivity.news.getTag();
			if (ebean.getJob_state() == 1 && ebean.getJob_checkType() == 1) {
				state = CAN_REQUEST_EGGS_SIGN;
				bean = JobActivity.news;
				System.out.println("checkEggsState之后news 获取的是啥" +
						bean.toString());
			}

		}

		if (bean == null) {
			// Both stores are created up front, but the install store is queried only when the
			// download record does not qualify.
			InstalledRecordsEbi recordsEbi = InstalledRecordsFactory.createInstallRecordsImpl(context);
			DownloadRecordsEbi downRecordsEbi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
			List<News> beanList = downRecordsEbi.queryByPackageNameAndCode(packageName, null);

			// Only the first download record is examined. It qualifies when its egg state is 1–4
			// and its tip state is not 2. Tip state 2 is what showRequestDialog writes for its
			// state 2 dialog, so after that dialog the same record stops yielding
			// CAN_REQUEST_EGGS_DOWN.
			if (beanList != null && beanList.size() > 0 && beanList.get(0).getTip_state() != 2 && isEggApp(beanList.get(0).getEggState())) {
				LogCat.i("DEVLOG", "下载获取积分");
				bean = beanList.get(0);
				state = CAN_REQUEST_EGGS_DOWN;
			} else {
				List<News> list = recordsEbi.queryByPackageNameAndCode(packageName, null);
				// The same two conditions, checked on the first installed record, give the
				// "already claimed" code instead.
				if (list != null && list.size() > 0 && isEggApp(list.get(0).getEggState()) && list.get(0).getTip_state() != 2) {
					LogCat.i("DEVLOG", "提示 该应用已经获取过金蛋");
					state = CAN_TIP_ALREADY_REQUEST_EGGS;
					bean = list.get(0);

				} else {

					// Both branches only log; bean stays null, so the method returns null.
					if (list != null && list.size() > 0 && !isEggApp(list.get(0).getEggState())) {
						LogCat.i("DEVLOG", "无需处理1");
					} else {
						LogCat.i("DEVLOG", "无需处理2");
					}

				}

			}
		}

		EggsLog.sys("EggRequestManager checkEggsState 检查指定指定条件的程序 获取金蛋的前的相关状态  state = " + state);
		
		if (bean != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("state", state);
			bundle.putSerializable("bean", bean);
			return bundle;
		} else {
			return null;
		}
	}

	/**
	 * Egg states 1, 2, 3 and 4 mark an app as eligible; 0, negative values or anything above 4 do
	 * not.
	 */
	public boolean isEggApp(int eggState) {
		return eggState == 1 || eggState == 2 || eggState == 3 || eggState == 4;
	}

	/**
	 * Returns the "xlogin" value from the server JSON, or 0 when the JSON is null, empty or lacks
	 * the key. For example, {"xlogin":1} gives 1. For {"xlogin":-1} the user is logged out and an
	 * Exception is thrown instead of returning. Text that is not a JSON object throws
	 * JSONException.
	 */
	public int checkLoginState(String json) throws Exception {
		LogCat.fd("DEVLOG", " checkloginState : " + json);
		int login = 0;
		if (json != null && json.length() > 0 && !json.equals("")) {
			JSONObject jsonObj = new JSONObject(json);
			if (jsonObj.has("xlogin")) {
				login = jsonObj.getInt("xlogin");
				if (login == -1) {
					UserBean.getInstance().loginOut(false, "server,未登录");
					throw new Exception("矮油，你需要重新登录");
				}
			}
		}

		return login;
	}

	/**
	 * Holds the dialog most recently created by showRequestDialog; earlier ones are removed when a
	 * new one is added.
	 */
	private List<Dialog> dialog_list = null;

	/**
	 * Same as the full overload with isCancelable set to true.
	 */
	public void showRequestDialog(final Context context, final News news, String text, int state, final String errMsg) {
		showRequestDialog(context, news, text, state, errMsg, true);
	}

	/**
	 * The dialog currently managed here. The button listeners read this field when clicked, so
	 * each click dismisses whatever it points to at that moment.
	 */
	private Dialog golden_eggs_dialog = null;

	/**
	 * 弹出对话框
	 * 
	 * @param context
	 */
	public void showRequestDialog(final Context context, final News news, CharSequence text, int state, final String errMsg, boolean isCancelable) {
		/*
		 * 对话框的状态 1 为签到的对话框 2为下载后的对话框 3为已经获取过金蛋的对话框。 更改News中的Tip_State
		 */
		if (state == 0) {
			// State 0 and state 3 both store tip state 0, while 1 and 2 store themselves; any
			// other value leaves the tip state unchanged but still saves the record.
			news.setTip_state(0);
		} else if (state == 1) {
			news.setTip_state(1);
		} else if (state == 2) {
			news.setTip_state(2);
		} else if (state == 3) {// 只是 提示对话框
			news.setTip_state(0);
		}
		InstalledRecordsEbi recordsEbi = InstalledRecordsFactory.createInstallRecordsImpl(context);
		DownloadRecordsEbi downRecordsEbi = DownloadRecordsFactry.createDownloadRecordsEbi(context);
		// The same News is written to both stores so that both lookups in checkEggsState see the
		// new tip state.
		recordsEbi.update(news);
		downRecordsEbi.update(news);

		final MyDialogContentView dialog_view = new MyDialogContentView(context);
		dialog_view.setIconVisible(View.GONE);
		dialog_view.setTitle(R.string.pelvodex_dialog_title);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_golden_eggs_image_text_item, null);
		TextView tv = (TextView) layout.findViewById(R.id.show_message);
		tv.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				// Long-pressing the message shows errMsg as a short toast, only when it has
				// non-blank text; returning true consumes the long press either way.
				if (errMsg != null && errMsg.trim().length() > 0) {
					MMYToast.toastShort(context, errMsg);
				}

				return true;
			}

		});

		// The text is cast to String before HTML parsing, so callers must pass a String, not
		// another CharSequence type.
		tv.setText(Html.fromHtml((String) text));
		dialog_view.addView(layout);

		// Any earlier dialog still showing is closed before the field is replaced, so only one
		// golden-eggs dialog is visible at a time.
		if (golden_eggs_dialog != null) {
			if (golden_eggs_dialog.isShowing()) {
				golden_eggs_dialog.dismiss();
			}
		}

		golden_eggs_dialog = MyDialogFactory.createMyAlertDialog(context, dialog_view);
		// setCancelable is only called for false; for true the factory's own setting is kept.
		if (!isCancelable) {
			golden_eggs_dialog.setCancelable(false);
		}

		LogCat.fd("DEVLOG", "添加一个dialog到队列");
		dialog_list.clear();
		dialog_list.add(golden_eggs_dialog);

		golden_eggs_dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
				// Returning false lets every key, Back included, go on to the dialog's normal
				// handling.
				return false;
			}
		});

		// Button layout by state: 0 offers give up, prizes and retry; 2 offers three buttons after
		// a download; every other state gets a confirmation set.
		if (state == 0) {
			// 可重新打开应用再次获取
			dialog_view.setNegativeButton("放弃", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					golden_eggs_dialog.dismiss();
				}
			});
			dialog_view.setButton_2("兑换奖品", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					golden_eggs_dialog.dismiss();
					Intent intent = new Intent(context, DuiBaActivity.class);
					intent.putExtra("url", "http://eggserver.market.example/v19/duiba/duiba_entry.php?");
					intent.putExtra("navColor", "#3A3949");
					intent.putExtra("titleColor", "#ffffff");
					context.startActivity(intent);
				}
			});
			dialog_view.setPositiveButton("重试获取", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					golden_eggs_dialog.dismiss();
					// The broadcast asks a listening screen to close before the app is reopened;
					// checkEggsState is then run again, but its Bundle is discarded here.
					context.sendBroadcast(new Intent("pelvodex_close_request_add_eggs_activity"));
					PackageUtilApiEbiFactry.createPackageUtilApi(context).openAppByPackageName(context, news.getPname());
					checkEggsState(context, news.getPname());
				}
			});
		} else if (state == 2) {// 下载后请求金蛋
			dialog_view.setButton_1(" 继续赚金蛋 ", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					golden_eggs_dialog.dismiss();
				}
			});
			dialog_view.setButton_2(" 金蛋获取记录 ", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					golden_eggs_dialog.dismiss();
					Intent intent = new Intent(context, EggMyGoldEggActivity.class);
					// Passes "firstPostion" 1 to the records screen.
					intent.putExtra("firstPostion", 1);
					context.startActivity(intent);

				}
			});
			dialog_view.setButton_3(" 知道了 ", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					golden_eggs_dialog.dismiss();
				}
			});
		} else {
			dialog_view.setNegativeButton("赚金蛋", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					golden_eggs_dialog.dismiss();
				}
			});
			dialog_view.setButton_2("兑换奖品", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					golden_eggs_dialog.dismiss();
					Intent intent = new Intent(context, DuiBaActivity.class);
					intent.putExtra("url", "http://eggserver.market.example/v19/duiba/duiba_entry.php?");
					intent.putExtra("navColor", "#3A3949");
					intent.putExtra("titleColor", "#ffffff");
					context.startActivity(intent);
				}
			});
			dialog_view.setPositiveButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					golden_eggs_dialog.dismiss();
				}
			});
		}
		try {
			// If showing the dialog throws, the trace is printed and the exception is not passed
			// on.
			golden_eggs_dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检查是否有没有完成的请求金蛋任务，有则开启服务为用户请求金蛋
	 * 
	 * @param context
	 */
	public void checkHavaNotFinishEggTask(Context context) {
		// The flag is only read here, with false as the default; the service is started only when
		// it is true.
		boolean isHavaNotFinishEggRequestTask = MMYSharedPreferences.getMMYSharedPreferences(context).getBoolean("isHavaNotFinishEggRequestTask", false);
		if (isHavaNotFinishEggRequestTask) {
			EggsLog.sys("有未完成的任务 需要开启线程为用户请求金蛋");
			Intent intent = new Intent(context, MMYEggReGetService.class);
			context.startService(intent);
		} else {
			EggsLog.sys("没有未完成的任务 不需要为用户请求金蛋");
		}
	}

	/**
	 * 加载金蛋的最新配置
	 * 
	 * @param context
	 */
	public void loadNetWorkConfiguration(final Context context) {
		String data_url = "http://eggserver.market.example/v16/common/global.php";
		// Fetches the global setting. A null body is ignored. Only a "status" of 1 stores
		// data.opentime as request_eggs_times, which checkEggsTip puts into its toast; any other
		// status keeps the previous value.
		HttpApiFactry.createHttpApiEbi(4).request(data_url, new RequestHttpListenerAdapter() {

			@Override
			public <T> void onRequestEnd(T response) {

				try {

					String body = (String) response;
					if (body == null) {
						return;
					}
					JSONObject object = new JSONObject(body);

					if (object.getInt("status") == 1) {
						JSONObject jsonObject = object.getJSONObject("data");
						int opentime = jsonObject.getInt("opentime");
						// commit writes synchronously, so the new value is in place before the
						// callback returns.
						MMYSharedPreferences.getMMYSharedPreferences(context).putInt("request_eggs_times", opentime).commit();
					}
				} catch (NullPointerException e) {
					// Each failure goes both to the in-memory egg log and to LogCat through L.
					EggsLog.thro("xx", e);
					L(e);
				} catch (JSONException e) {
					EggsLog.thro("xxx", e);
					L(e);
				} catch (Exception e) {
					EggsLog.thro("xxxx", e);
					L(e);
				}

			}

		});

	}

	/**
	 * Both L overloads log with the class's toString as the tag: Throwables as errors, messages as
	 * info.
	 */
	public void L(Throwable e) {
		LogCat.e(getClass().toString(), e);
	}

	public void L(String msg) {
		LogCat.i(getClass().toString(), msg);
	}
}
