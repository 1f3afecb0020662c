/*
 * Builds and shows the about dialog and the exit prompts through one lazily created shared
 * instance. Each builder inflates its layout into a MyDialogContentView, dismisses any dialog
 * still showing, creates a new one through MyDialogFactory and stores it in the dialog field,
 * which the button listeners read when clicked. The dismiss listener empties that field again, so
 * the instance holds only the dialog currently open. showExitDialog picks between the plain prompt
 * and the three-button prompt from the number of running downloads.
 */
package com.pelvodex.market.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.eggsjob.QBManager;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;
import com.pelvodex.market.vo.PhoneModel;

/**
 * 菜单工具类
 */

public class MenuUtil {
	/** 单例对象 */
	private static MenuUtil mMenuUtil;
	/** 对话框 */
	private Dialog dialog = null;
	/** Clears the field once its dialog is dismissed, so the singleton keeps no finished screen. */
	private final DialogInterface.OnDismissListener clearOnDismiss = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface d) {
			// If an older dialog's dismissal is reported after a newer one has been stored, this
			// identity test keeps the field pointing at the newer dialog.
			if (dialog == d) {
				dialog = null;
			}
		}
	};

	/**
	 * 构造方法
	 */
	private MenuUtil() {

	}

	/**
	 * 获取实例
	 * 
	 * @return
	 */
	public static MenuUtil getInstance() {
		if (mMenuUtil == null) {
			mMenuUtil = new MenuUtil();
		}
		return mMenuUtil;
	}

	/**
	 * 显示关于
	 * 
	 * @param context
	 */
	public void showAbout(final Context context) throws Exception {

		// Runs first, so it happens even if reading the package info below throws.
		QBManager.getInstance(context).requestQB(context,
				"qb_open_about");

		MyDialogContentView myDialogContentView = new MyDialogContentView(
				context);
		myDialogContentView.setTitle(R.string.about_title);
		myDialogContentView.setIconVisible(View.GONE);
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dialog_about, null);

		TextView versionCodeView = (TextView) ll
				.findViewById(R.id.tv_about_version_code);

		TextView companyNameView = (TextView) ll
				.findViewById(R.id.tv_about_company_name);

		TextView copyRightView = (TextView) ll
				.findViewById(R.id.tv_about_copyright);

		ImageView logoView = (ImageView) ll.findViewById(R.id.iv_about_logo);

		String pn = context.getPackageName();
		// getPackageInfo throws NameNotFoundException for an unknown package; the throws clause
		// passes it to the caller, and no dialog is shown.
		String versionName = context.getPackageManager().getPackageInfo(pn, 0).versionName;
		//当前版本
		final int versioncode = context.getPackageManager().getPackageInfo(pn, 0).versionCode;
		//渠道号
		final String number = PhoneModel.getValueForKey(context,CommonUtil.CHANNERL);
		companyNameView.setText(context.getString(R.string.about_content));

		copyRightView.setText(context.getString(R.string.about_bottom));

		versionCodeView.setText(context.getString(R.string.app_name)
				+ versionName);
		
		versionCodeView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed by this listener.
				Toast.makeText(context, number+" versioncode = "+versioncode, Toast.LENGTH_SHORT).show();
				
				return false;
			}
		});

		// The logo and the positive button do the same thing: close the dialog and open the about
		// URL in whichever app handles ACTION_VIEW.
		logoView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				goToUri(context,context.getString(R.string.about_url));
			}
		});

		myDialogContentView.addView(ll);

		// Only one dialog is kept: a still-open one is dismissed before the field is overwritten,
		// or it would stay on screen with nothing referencing it.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = MyDialogFactory.createMyAlertDialog(context,
				myDialogContentView);
		dialog.setOnDismissListener(clearOnDismiss);

		// Listeners read the dialog field at click time rather than a local variable, which works
		// because the field was just set to this dialog and the previous one is already gone.
		myDialogContentView.setNegativeButton(context
				.getString(R.string.about_left).toString(),
				new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		myDialogContentView.setPositiveButton(context
				.getString(R.string.about_right).toString(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						goToUri(context,context.getString(R.string.about_url));
					}
				});

		dialog.show();

	}

	public void showExitDialog(Context context) {

		// A missing download manager counts as zero running downloads, so the plain prompt is
		// shown.
		int number = 0;

		if (CommonUtil.DownServerManager != null) {
			number = CommonUtil.DownServerManager.getDowningNumber();
		}

		// Example: with 2 tasks running, the three-button prompt says 2 tasks are downloading;
		// with 0, the plain goodbye prompt appears.
		if (number > 0) {
			this.createDowningExitDialog(context, number);
		} else {
			createNormalExitDialog(context);
		}
	}

	/**
	 * 创建普通的退出提示框
	 * 
	 * @param context
	 */
	private void createNormalExitDialog(final Context context) {

		MyDialogContentView myDialogContentView = new MyDialogContentView(
				context);

		myDialogContentView.setIconVisible(View.GONE);
		myDialogContentView.setTitle("退出");

		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);

		TextView showMessage = (TextView) ll.findViewById(R.id.show_message);
		CheckBox not_prompt = (CheckBox) ll.findViewById(R.id.not_prompt);
		not_prompt.setVisibility(View.GONE);
		showMessage.setText("主人，拜拜啦，要下载软件记得想起我呦~");
		showMessage.setVisibility(View.VISIBLE);

		myDialogContentView.addView(ll);

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		dialog = MyDialogFactory.createMyAlertDialog(context,
				myDialogContentView);
		dialog.setOnDismissListener(clearOnDismiss);

		myDialogContentView.setNegativeButton("再逛会", new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		myDialogContentView.setPositiveButton("好,拜拜", new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// Exit is signalled by broadcasting the exit_pelvodex_market action rather than by
				// finishing an activity directly.
				context.sendBroadcast(new Intent("exit_pelvodex_market"));// 告诉所有的都退出
			}
		});

		dialog.show();
	}

	/**
	 * 创建正在下载中时的退出提示框
	 * 
	 * @param context
	 */
	private void createDowningExitDialog(final Context context, int number) {

		MyDialogContentView myDialogContentView = new MyDialogContentView(
				context);
		myDialogContentView.setIconVisible(View.GONE);
		myDialogContentView.setTitle("退出");
		LinearLayout ll = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.download_size_dialog, null);
		TextView showMessage = (TextView) ll.findViewById(R.id.show_message);
		CheckBox not_prompt = (CheckBox) ll.findViewById(R.id.not_prompt);
		not_prompt.setVisibility(View.GONE);
		showMessage.setText("主人，在" + number + "个任务正在下载中，您不想继续下载了吗？");
		myDialogContentView.addView(ll);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = MyDialogFactory.createMyAlertDialog(context,
				myDialogContentView);
		dialog.setOnDismissListener(clearOnDismiss);
		myDialogContentView.setButton_1("取消", new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Minimize leaves downloads alone and only sends the user to the home screen.
		myDialogContentView.setButton_2("最小化 ", new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				backHome(context);
			}
		});
		myDialogContentView.setButton_3("继续退出", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Downloads are cancelled before the exit broadcast is sent.
				CommonUtil.DownServerManager.cancelAll();
				context.sendBroadcast(new Intent("exit_pelvodex_market"));// 告诉所有的都退出
			}
		});
		dialog.show();
	}
	
	private void goToUri(Context context,String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        context.startActivity(intent);
	}
	
	/**
	 * 返回home界面
	 */
	private void backHome(Context context) {
		try {
			Intent backHome = new Intent(Intent.ACTION_MAIN);
			// NEW_TASK lets the home intent start from a Context that is not an Activity; any
			// failure is logged, not thrown.
			backHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			backHome.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(backHome);
		} catch (Exception e) {
			L(e);
		}
	}

	/**
	 * 打印日志
	 * 
	 * @param e
	 */
	public void L(Throwable e) {
		LogCat.e(this.getClass().toString(), e);
	}
}
