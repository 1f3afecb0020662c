/*
 * Creates the app's dialogs with a shared layout width of eleven twelfths of the screen. The
 * static width comes from CommonUtil.nowWidth when the class loads; if that was still zero, each
 * builder first calls initDisplayMetrics, which measures the display, stores width and height in
 * CommonUtil and recomputes width. Dialogs built on MyDialogContentView span the full screen width
 * and are padded by half the leftover on each side, so their content ends up width pixels wide.
 */
package com.pelvodex.market.ui.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelvodex.market.ui.R;
import com.pelvodex.market.ui.util.view.MyDialogContentView;
import com.pelvodex.market.ui.util.view.MyProgressDialog;
import com.pelvodex.market.util.CommonUtil;
import com.pelvodex.market.util.LogCat;

/**
 * 显示对话框工具类
 */

public class MyDialogFactory {

	/** 对话框宽度（屏幕宽度的11/12） */
	private static int width = (int) (((float) CommonUtil.nowWidth) * (11.0f / 12.0f));

	/**
	 * 创建Dialog对话框
	 * 
	 * @return Dialog
	 */
	public static Dialog createMyAlertDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.dialogstyle);
		if (width == 0) {
			initDisplayMetrics(context);
		}
		// A plain View gets width directly as its layout width and fills the height; no padding is
		// added.
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.FILL_PARENT);
		dialog.setContentView(view, params);
		dialog.setCanceledOnTouchOutside(true);

		return dialog;
	}

	/**
	 * 创建进度对话框
	 * 
	 * @param context
	 * @param message
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context,
			int message) {
		try {
			ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context.getResources()
					.getString(message).toString());
			progressDialog.setIcon(R.drawable.nf_icon);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.setCancelable(true); // 设置进度条是否可以按退回键取消
			return progressDialog;

		} catch (Exception e) {
			L(e);
			// Any failure, such as an unknown resource id, is logged and null is returned, so
			// callers must check.
			return null;
		}
	}

	/**
	 * 创建进度对话框
	 * 
	 * @param context
	 * @return
	 */
	public static MyProgressDialog createMyProgressDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 创建进度对话框
	 * 
	 * @param context
	 * @return
	 */
	public static ProgressDialog createProgressDialog(Context context,
			String message) {
		ProgressDialog progressDialog = null;
		try {
			// ProgressDialog.show displays the dialog at once; it is dismissed again before
			// returning, so the caller gets a configured but hidden dialog and must call show
			// itself.
			progressDialog = ProgressDialog.show(context, null, message);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setIcon(R.drawable.nf_icon);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(true);
			progressDialog.dismiss();

		} catch (Exception e) {
			L(e);
			return null;
		}
		return progressDialog;
	}

	/**
	 * 创建AlertDialog对话框
	 * 
	 * @param context
	 * @param view
	 * @return Dialog
	 */
	public static Dialog createMyAlertDialog(Context context,
			MyDialogContentView view) {
		// A call whose argument is statically typed MyDialogContentView binds to this overload
		// rather than the View one.
		Dialog dialog = new Dialog(context, R.style.dialogstyle);
		if (width == 0) {
			initDisplayMetrics(context);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				CommonUtil.nowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Example: nowWidth 720 and width 660 give 30 pixels of padding per side, leaving 660 for
		// content.
		int padding = (CommonUtil.nowWidth - width) / 2;
		view.setPadding(padding, 0, padding, 0);
		dialog.setContentView(view, params);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 我的任务内部
	 * 
	 * @param context
	 * @param view
	 * @return
	 */
	public static Dialog createMyJobAlertDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, R.style.dialogstyle);
		if (width == 0) {
			initDisplayMetrics(context);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				CommonUtil.nowWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

		int padding = (CommonUtil.nowWidth - width) / 2;
		view.setPadding(padding, 0, padding, 0);
		dialog.setContentView(view, params);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 创建alert对话框
	 * 
	 * @param context
	 * @param myDialogContentView
	 * @return
	 */
	public static Dialog createAlertDialog(Context context,
			MyDialogContentView myDialogContentView) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (width == 0) {
			initDisplayMetrics(context);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// builder.show() puts the empty dialog on screen first; its content view is then replaced
		// with the padded MyDialogContentView.
		AlertDialog dialog = builder.show();
		int padding = (CommonUtil.nowWidth - width) / 2;
		myDialogContentView.setPadding(padding, 0, padding, 0);
		dialog.setContentView(myDialogContentView, params);
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 获取没有内容的AlertDialog对话框
	 * 
	 * @param context
	 * @return
	 */
	public static Dialog createMyAlertDialog(Context context) {
		// Returns a styled dialog with no content; it still triggers the screen measurement when
		// width is zero.
		Dialog dialog = new Dialog(context, R.style.dialogstyle);
		if (width == 0) {
			initDisplayMetrics(context);
		}
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		return dialog;
	}

	/**
	 * 计算尺寸
	 * 
	 * @param context
	 */
	private static void initDisplayMetrics(Context context) {
		// The cast requires an Activity context the first time width is zero; any other Context
		// throws ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		CommonUtil.nowWidth = dm.widthPixels;// 屏幕宽
		CommonUtil.nowHeigth = dm.heightPixels; // 屏幕高
		// A zero screen width falls back to 480, which gives a width of 440.
		CommonUtil.nowWidth = CommonUtil.nowWidth == 0 ? 480 : CommonUtil.nowWidth;
		width = (int) (((float) CommonUtil.nowWidth) * (11.0f / 12.0f));
	}

	/**
	 * 显示等待的对话框
	 * 
	 * @param context
	 * @param dialogtitle
	 * @return
	 */
	public static AlertDialog showWaitingDialog(Context context,
			String dialogtitle) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.waiting_dialog, null);
		TextView content = (TextView) view.findViewById(R.id.dialog_content_text);
		content.setText(dialogtitle);
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		try {
			// A failure to show is printed and ignored, and the content view and width are still
			// applied.
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dialog.setContentView(view);
		
		if (width == 0) {
			initDisplayMetrics(context);
		}
		
		// Unlike the builders above, the full margin is subtracted: on a 720 screen width is 660,
		// padding is 60 and the window is 600 pixels, ten twelfths of the screen.
		int padding = (CommonUtil.nowWidth - width);
		
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值  
		p.width = width-padding;//宽度为对话框宽度减去两侧留白
		dialog.getWindow().setAttributes(p);
		
		return dialog;
	}

	public void L(String str) {
		LogCat.i(this.getClass().toString(), str);
	}

	public static void L(Throwable e) {
		LogCat.e(MyDialogFactory.class.toString(), e);
	}
}
