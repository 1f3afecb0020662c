/*
 * Checks a package name against a remote catalogue and offers dialogs about root access.
 * searchForPackageName fetches JSON on a new thread. Status 1 means data is present, so it is
 * parsed into News items and the first one opens ShowAppActivity. Any other status or any
 * exception posts a message to a Handler on the main looper, which shows a matching toast. Both
 * dialog methods build the same layout, and confirming checks for root and, if it is granted,
 * stores the isOpenRoot and isAutoInstall flags.
 */
package com.pelvodex.market.ui.packageManger.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.http.factory.HttpApiFactory;
import com.pelvodex.market.bussiness.ebi.PackageUtilApiEbi;
import com.pelvodex.market.bussiness.factory.RootApiEbiFactory;
import com.pelvodex.market.bussiness.util.JSONAnalysis;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.showapp.ShowAppActivity;
import com.pelvodex.market.ui.util.MyDialogFactory;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.MMYSharedPreferences;
import com.pelvodex.market.vo.MyAppInfo;
import com.pelvodex.market.vo.News;

import java.util.List;

import org.json.JSONObject;

/**
 * 通过移动传过来的包名来检测是否收录.如未收录则提示未收录
 * 
 */
public class MovePackageBaseAdapter extends ArrayAdapter<MyAppInfo> {

	public Context context = null;

	public MovePackageBaseAdapter(Context context, List<MyAppInfo> list) {
		super(context, 0, list);
		this.context = context;
		// Bound to the main looper so that toasts requested from the worker thread run on the UI
		// thread; sendMessage uses this handler without a null check, so it must be set before
		// searchForPackageName runs.
		myHandler = new MyHandler(context.getMainLooper());
	}

	/**
	 * 包名检索
	 * 
	 * @param packageName
	 */
	public void searchForPackageName(final String packageName) {
		System.out.println("包名检索    packageName = " + packageName);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Any exception from the request, the decoding or the parsing ends in the catch
				// below, which reports arg2 3 as a network problem.
				try {
					byte[] netRet = HttpApiFactory
							.getHttpApi(1)
							.getUrlContentByte(
									"http://xmlso.market.example/v18/protocol.php?packagename=" + packageName);

					// Decoded with the platform default charset.
					String retStr = new String(netRet);
					JSONObject jsObj = new JSONObject(retStr);

					// 返回值状态1为有数据
					if (jsObj.getInt("status") == 1) {
						String retData = jsObj.getString("data");

						List<News> list = (List<News>) JSONAnalysis
								.getAnalysisData(retData.getBytes(),
										19);

						// Only the first parsed item is shown; an empty list throws here and so
						// also ends in the network toast.
						startShowNewsActivity(list.get(0));
					} else {
						// Any status other than 1, for example 0, is reported as the app not yet
						// being listed (arg2 2).
						sendMessage(MANAGE_SHOW_NEWS_DIALOG, 2);
					}
				} catch (Exception e) {
					sendMessage(MANAGE_SHOW_NEWS_DIALOG, 3);
				}
			}
		};

		new Thread(runnable).start();
	}

	/**
	 * 开启展示新闻详情页面
	 * 
	 * @param news
	 */
	private void startShowNewsActivity(News news) {
		Intent intent = new Intent();

		intent.setClass(context, ShowAppActivity.class);

		// CLEAR_TOP finishes the activities above an existing ShowAppActivity in the task rather
		// than stacking another copy on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		intent.putExtra("news", news);
		context.startActivity(intent);
	}

	/**
	 * 消息的处理
	 */

	private final int MANAGE_SHOW_NEWS_DIALOG = 14;

	/**
	 * The null initializer runs before the constructor body, so it does not overwrite the handler
	 * the constructor creates.
	 */
	private Handler myHandler = null;

	private final class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 selects the message kind and arg2 the outcome; codes other than 2 and 3 pass
			// through without a toast.
			if (msg.arg1 == MANAGE_SHOW_NEWS_DIALOG) {
				if (msg.arg2 == 2) {
					Toast.makeText(context, "该应用尚未收录，已反馈至示例市场.请稍后再试",
							Toast.LENGTH_SHORT).show();
				} else if (msg.arg2 == 3) {
					Toast.makeText(context, "网络连接不稳定，请检查网络.",
							Toast.LENGTH_SHORT).show();
				}
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * 发送消息到Handler中
	 * 
	 * @param arg1
	 * @param arg2
	 */
	private void sendMessage(int arg1, int arg2) {
		// obtainMessage takes a pooled Message already targeted at myHandler, so only the two args
		// need filling, and it can be called from the worker thread.
		Message msg = myHandler.obtainMessage();
		msg.arg1 = arg1;
		msg.arg2 = arg2;

		myHandler.sendMessage(msg);
	}

	/**
	 * 显示无ROOT权限的提示弹框
	 */
	public void showNoRootDialog() {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText(R.string.batch_no_root_message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15);

		ll.addView(tv);

		MyDialogContentView dialogContentView = new MyDialogContentView(context);
		dialogContentView.setTitle(R.string.batch_no_root_title);
		dialogContentView.setIcon(null);

		dialogContentView.addView(ll);

		// The dialog is created before the buttons are wired so that both listeners can capture
		// and dismiss it.
		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context,
				dialogContentView);

		dialogContentView.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 如果申请到root权限
				if (RootApiEbiFactory.createRootApiEbi(context).isRoot()) {
					MMYSharedPreferences mmySharedPreferences = MMYSharedPreferences
							.getMMYSharedPreferences(context);
					mmySharedPreferences.putBoolean("isOpenRoot", true);
					mmySharedPreferences.putBoolean("isAutoInstall", true);
					mmySharedPreferences.commit();
					Toast.makeText(context, "您已成功取得ROOT权限",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.get_root_fail), Toast.LENGTH_LONG)
							.show();
				}
			}
		});

		dialogContentView.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * 显示移动APP迁移无ROOT失败的提示弹框
	 */
	public void showMoveNoRootDialog(final PackageUtilApiEbi packageUtilApi,
			final MyAppInfo myApplicationInfo) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv = new TextView(context);
		tv.setText(R.string.batch_move_no_root_message);
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(15);

		ll.addView(tv);

		MyDialogContentView dialogContentView = new MyDialogContentView(context);
		dialogContentView.setTitle(R.string.batch_get_root_title);
		dialogContentView.setIcon(null);

		dialogContentView.addView(ll);

		final Dialog dialog = MyDialogFactory.createMyAlertDialog(context,
				dialogContentView);

		dialogContentView.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				// 如果申请到root权限
				if (RootApiEbiFactory.createRootApiEbi(context).isRoot()) {
					MMYSharedPreferences mmySharedPreferences = MMYSharedPreferences
							.getMMYSharedPreferences(context);
					mmySharedPreferences.putBoolean("isOpenRoot", true);
					mmySharedPreferences.putBoolean("isAutoInstall", true);
					mmySharedPreferences.commit();
					Toast.makeText(context, "您已成功取得ROOT权限",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							context,
							context.getResources().getString(
									R.string.get_root_fail), Toast.LENGTH_LONG)
							.show();

					// Unlike showNoRootDialog, a failed root check here falls back to opening the
					// management screen for the given app's package name.
					packageUtilApi.openManageAppByPackageName(context,
							myApplicationInfo.getPackageName());
				}
			}
		});

		dialogContentView.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
